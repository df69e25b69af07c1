package app.model

/**
 * Immutable pair of a name and its code, both fixed at construction.
 */
class NameCode(private val name: String, private val code: String) {
    fun getName() = name
    fun getCode() = code
}
