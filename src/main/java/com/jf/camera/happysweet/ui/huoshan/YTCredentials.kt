package com.jf.camera.happysweet.ui.huoshan

/** The key pair, region, service and request time a signature is made with. */
class YTCredentials {
    var accessKeyID = ""
    var secretAccessKey = ""
    var region = ""
    var service = ""
    var date = ""
}
