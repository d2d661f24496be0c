package app.ads2

/**
 * A banner load request carries the view's current ad controller, or null for a first load.
 */
typealias LoadRequest = ads.banner.BannerAdController
