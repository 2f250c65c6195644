/*
 * Carries a third-party login user's id, email, login type, name and photo as mutable fields.
 */
package tw.com.eltezo.login.data.login

data class ThirdPartyUserInfoRequest(
    var id: String = "",
    var email: String = "",
    var loginType: String = "",
    var name: String = "",
    var photo: String = ""
)
