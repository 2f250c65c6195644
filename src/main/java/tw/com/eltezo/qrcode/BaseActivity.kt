package tw.com.eltezo.qrcode

/** The scanner's activity base is the web shell's. */
typealias BaseActivity<B, VM> = tw.com.eltezo.base.BaseActivity<B, VM>
