/*
 * An empty view model that declares no state or methods.
 */
package app.ai.core.base.viewmodel.common

import androidx.lifecycle.ViewModel

class AiSessionViewModel : ViewModel()
