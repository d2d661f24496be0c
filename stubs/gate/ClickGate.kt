// Stand-in for the SuperAwesome SDK (not on Maven Central): the parental gate, i8.b_2 under its readable name.
package gate

typealias ClickGate = i8.b_2
