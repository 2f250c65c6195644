/*
 * Receives each call forwarded by JSBridge, one method per bridge entry point. Its string
 * parameters are nullable, so implementers must accept null.
 */
package tw.com.eltezo.base.data.bridge

interface JSBridgeImpl {
    fun jsQrcodeScan()
    fun jsAddAppLocalNotification(json : String?)
    fun jsShareToSNS(json : String?)
    fun jsSaveToAlbum(url : String?)
    fun jsShowDialog(json : String?)
    fun jsThirdPartyLogin(type : String?)
    fun jsOpenNewPage(url : String?)
    fun jsSetActionBar(json : String?)
    fun jsShareToClient(sharecontent : Array<out String>)
}
