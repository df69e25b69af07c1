package app.model

/**
 * Only name and code are kept as properties and readable through the getters.
 */
class ItemInfo(private val name:String,private val code:String,id:String,image:String,parent:String)
{
    fun getName() = name
    fun getCode() = code
}
