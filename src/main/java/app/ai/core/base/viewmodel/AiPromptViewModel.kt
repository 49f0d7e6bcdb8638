/*
 * An empty view model that declares no state or methods.
 */
package app.ai.core.base.viewmodel

import androidx.lifecycle.ViewModel

class AiPromptViewModel : ViewModel()
