package app.model

/**
 * Only name and code are kept as properties.
 */
class ItemInfo(val name:String,val code:String,id:String,image:String,parent:String)
{
}
