package com.jf.camera.happysweet.model

/** A page of the brain-teaser list server's answer: msg is "ok" when it served the page. */
data class GamesBean(val msg: String, val result: Result) {
    data class Result(val list: MutableList<BrainsBean>?)
}
