package com.jf.camera.happysweet.model

/** A brain teaser: its question and its answer. */
data class BrainsBean(val question: String, val answer: String)
