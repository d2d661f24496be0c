// Stand-in for the SuperAwesome SDK (not on Maven Central): the video click action, b9.q_2 under its readable name.
package actions

typealias VideoClickAction = b9.q_2
