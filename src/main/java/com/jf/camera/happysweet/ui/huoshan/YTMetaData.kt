package com.jf.camera.happysweet.ui.huoshan

/** The algorithm, signed header list, day and credential scope of a signature. */
class YTMetaData {
    var algorithm = ""
    var signedHeaders = ""
    var date = ""
    var credentialScope = ""
}
