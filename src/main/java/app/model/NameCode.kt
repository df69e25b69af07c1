/*
 * Holds a name and a code as two read-only strings.
 */
package app.model

class NameCode(val name: String, val code: String)
