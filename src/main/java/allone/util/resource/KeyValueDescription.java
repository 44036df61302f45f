/*
 * Names the tokens of the key-value resource text, shared with KeyValueParser, which implements
 * this interface to use them directly. Lines hold key=value pairs, '#' starts a remark to the line
 * end, blocks between @START and @END declare a type for their lines, and one line may prefix its
 * own type with '@'.
 */
package allone.util.resource;

public interface KeyValueDescription
{
    public final static String KVFileExtension = "kvresource";
    /**
     * 值描述符
     */
    public final static String KVD_NULL = "NULL";
    public final static String KVD_LINESEPERATOR = "\n";
    public final static String KVD_OBJECT_SEPERATOR = ";";
    public final static String KVD_OBJECT_PARAMSEPERATOR = ",";
    public final static String KVD_EQUALNODE = "=";
    public final static String KVD_REMARKNODE = "#";
    public final static String KVD_OBJDESCRIPTION_START = "@START";
    public final static String KVD_OBJDESCRIPTION_END = "@END";
    public final static String KVD_OBJDESCRIPTION_NODE = "@";
    public final static String KVD_OBJDES_COLOR = "COLOR";
    public final static String KVD_OBJDES_LOCAL = "LOCAL";
    public final static String KVD_OBJDES_NUMBER = "NUMBER";
    public final static String KVD_OBJDES_STRING = "STRING";
    public final static String KVD_OBJDES_RECT = "RECT";
    public final static String KVD_OBJDES_FONT = "FONT";
    public final static String KVD_OBJDES_BORDER = "BORDER";
    public final static String KVD_OBJDES_COMPONENTUI = "COMPONENTUI";
    public final static String KVD_OBJDES_ICON = "ICON";
    /**
     * The only collection type accepted; a LIST(TYPE) value is split on ';' into items of TYPE.
     */
    public final static String KVD_LISTDES = "LIST";
    public final static String KVD_BRACELEFT = "(";
    public final static String KVD_BRACERIGHT = ")";
}
