// Stand-in for the sign-in service: receives the app key.
package sdk.account.api

interface TechInfoCallback {
    fun jishuInfro(techInfo: String)
}
