// Stand-in for the sign-in service: receives the key pair, or error() when there is none.
package account.sdk.credential

interface CredentialCallback {
    fun zijieInfro(accessKey: String, secretKey: String)

    fun error()
}
