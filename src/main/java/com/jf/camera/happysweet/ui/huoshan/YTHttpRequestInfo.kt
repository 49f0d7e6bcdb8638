package com.jf.camera.happysweet.ui.huoshan

/** The parts of the request that go into its canonical form. */
class YTHttpRequestInfo {
    var strHTTPRequestMethod = ""
    var strCanonicalURI = ""
    var strCanonicalQueryString = ""
    var headers: Map<String, String> = emptyMap()
}
