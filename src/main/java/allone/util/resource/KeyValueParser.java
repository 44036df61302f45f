/*
 * Parses key-value resource text into a map of typed values: colours, fonts, rectangles, locales,
 * numbers, borders, UI classes and icons. parseKV strips remarks from the caller's buffer, cuts
 * the text into ParserNode blocks at the @START and @END markers, and sends each block line
 * through parseKVParam and parseKeyValueParam to getObject, which picks a converter by type name.
 * A block header sets default types for its lines and a line starting with '@' overrides them. A
 * line that fails is printed and skipped while the others continue.
 */
package allone.util.resource;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;

public class KeyValueParser implements KeyValueDescription
{
    /**
     * May be null, in which case ICON values parse to null.
     */
    private ImageIconCreater iconCreator;
    public KeyValueParser(ImageIconCreater iconCreator)
    {
        this.iconCreator = iconCreator;
    }

    /**
     * Edits bf in place and adds to kvMapData without clearing it; a repeated key keeps the last
     * value parsed.
     */
    public void parseKV(StringBuffer bf, HashMap kvMapData)
    {
        cleanMeanlessNode(bf);
        ArrayList parserNodeList = parseKVToParseNodeList(bf);
        for (int i = 0; i < parserNodeList.size(); i++)
        {
            ParserNode parserNode = (ParserNode) parserNodeList.get(i);
            parseKVFromParseNode(parserNode, kvMapData);
        }
    }

    /**
     * Each line is parsed alone, so an exception drops only that line; the block's types are
     * defaults the line may replace.
     */
    private void parseKVFromParseNode(ParserNode parserNode, HashMap kvMapData)
    {
        String collectionType = parserNode.getCollectionType();
        String objectType = parserNode.getObjectType();
        for(int i=0;i<parserNode.getParams().size();i++)
        {
            String param = parserNode.getParams().get(i).toString();
            try
            {
                parseKVParam(param
                             , collectionType
                             , objectType
                             , kvMapData);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    private void parseKVParam(String param
                              , String collectionType
                              , String objectType
                              , HashMap kvMapData)
    throws Exception
    {
        // Stays 0 for lines without an '@' prefix, so the key then starts at the line's beginning.
        int startindex = 0;
        if(param.startsWith(KVD_OBJDESCRIPTION_NODE))
        {
            startindex = param.indexOf(" ");
            // An '@' line with no space gets -1 here and is rejected.
            if(startindex<KVD_OBJDESCRIPTION_NODE.length())
                throw new Exception("Err Formated,param = "+param);
            String description = param.substring(KVD_OBJDESCRIPTION_NODE.length(),startindex).trim();
            int fbindex = description.indexOf(KVD_BRACELEFT);
            if(fbindex<0)
            {
                collectionType = KVD_NULL;
                objectType = description;
            }
            else
            {
                collectionType = description.substring(0,fbindex);
                // Drops the last character, so the description must end with ')'.
                objectType = description.substring(fbindex+1,description.length()-1);
            }
        }
        int equalIndex = param.indexOf(KVD_EQUALNODE);
        // Rejects a line with no '=' (index -1) or whose '=' lies inside the '@' description
        // before the space.
        if(equalIndex<startindex)
            throw new Exception("Err Formated,param = "+param+",equalIndex="+equalIndex+",startindex="+startindex);
        String paramName = param.substring(startindex,equalIndex).trim();
        // Only the first '=' splits, so later '=' signs stay in the value, which is not trimmed
        // here.
        String paramValue = param.substring(equalIndex+KVD_EQUALNODE.length(),param.length());
        parseKeyValueParam(paramName
                                      , paramValue
                                      , collectionType
                                      , objectType
                                      , kvMapData);
    }

    /**
     * A LIST collection splits the value on ';' and stores an ArrayList of converted items, e.g.
     * '1,2,3;4,5,6' as COLOR gives two colours; any other non-NULL collection type throws.
     */
    private void parseKeyValueParam(String key
                             , String value
                             , String collectionType
                             , String objectType
                             , HashMap kvMapData) throws Exception
    {
        if(!collectionType.equals(KVD_NULL))
        {
            if(collectionType.equals(KVD_LISTDES))
            {
                ArrayList list = new ArrayList();
                String[] items = value.split(KVD_OBJECT_SEPERATOR);
                for(int i=0;i<items.length;i++)
                {
                    Object obj = getObject(objectType,items[i]);
                    list.add(obj);
                }
                kvMapData.put(key,list);
            }
            else
                throw new Exception("Err Formated: Can't Parse Param, "
                                    +"Key = "+key+" Value = "+value);
        }
        else
        {
            Object obj = getObject(objectType,value);
            kvMapData.put(key,obj);
        }
    }

    /**
     * NULL and STRING return the value untrimmed, so 'k= v' keeps its leading space; all other
     * types trim first, and an unknown type throws.
     */
    private Object getObject(String objectType,String value) throws Exception
    {
        if(value==null)
            return null;
        if((objectType.equals(KVD_NULL))
            ||(objectType.equals(KVD_OBJDES_STRING)))
            return value;
        else
        {
            value = value.trim();
            if(objectType.equals(KVD_OBJDES_COLOR))
                return parseColorValue(value);
            else if(objectType.equals(KVD_OBJDES_LOCAL))
                return parseLocaleValue(value);
            else if(objectType.equals(KVD_OBJDES_NUMBER))
                return parseBigDecimalValue(value);
            else if(objectType.equals(KVD_OBJDES_RECT))
                return parseRectangleValue(value);
            else if(objectType.equals(KVD_OBJDES_FONT))
                return parseFontValue(value);
            else if (objectType.equals(KVD_OBJDES_BORDER))
                return parseBorderValue(value);
            else if(objectType.equals(KVD_OBJDES_COMPONENTUI))
                return parseComponentUIValue(value);
            else if(objectType.equals(KVD_OBJDES_ICON))
                return parseIconValue(value);
            else
                throw new Exception("Err Formated: Object Type Not Find!");
        }
    }

    private ImageIcon parseIconValue(String value) {
        if(iconCreator!=null)
            return iconCreator.getImageIcon(value);
        else
            return null;
    }

    /**
     * Returns the Class itself, not an instance, after checking it extends ComponentUI; an unknown
     * name throws ClassNotFoundException from the loader.
     */
    private Class parseComponentUIValue(String value) throws Exception{
        Class c = ClassLoader.getSystemClassLoader().loadClass(value);
        if(ComponentUI.class.isAssignableFrom(c))
            return c;
        else
            throw new Exception(c
                                +" is not assignable from "
                                +ComponentUI.class);
    }

    private BigDecimal parseBigDecimalValue(String value)
    {
        return new BigDecimal(value);
    }

    /**
     * A whitespace-free factory name then bracketed arguments:
     * 'LineBorder[COLOR(0,0,0);NUMBER(2)]' gives 'LineBorder' and '[COLOR(0,0,0);NUMBER(2)]'.
     */
    private Pattern borderPattern = Pattern.compile("(\\S+)(\\[\\S*\\])");

    /**
     * Calls the static BorderFactory method named 'create' plus the border name, and the argument
     * types decide which overload getMethod finds.
     */
    private Border parseBorderValue(String value) throws Exception
    {
        Matcher borderMatcher = borderPattern.matcher(value);
        Method method = null;
        Object[] objsValue = null;
        if(borderMatcher.matches()){
            final String borderStr = borderMatcher.group(1);
            final String paramStr = borderMatcher.group(2);
            objsValue = parseBorderParmas(paramStr);
            ArrayList classTypeList = new ArrayList();
            // getMethod needs exact parameter types, so Integer arguments are looked up as
            // primitive int; others use their runtime class, such as Color or String.
            for(int i=0;i<objsValue.length;i++){
                if(objsValue[i].getClass().equals(Integer.class))
                    classTypeList.add(int.class);
                else
                    classTypeList.add(objsValue[i].getClass());
            }
            method = BorderFactory.class.getMethod("create"+borderStr,(Class[]) classTypeList.toArray(new Class[0]));
            return (Border )method.invoke(null,objsValue);
        }
        else
            throw new Exception("Err Formated: Can't Parse Value To BORDER,"
                                +"Value = "+value);
    }

    /**
     * Arguments are separated by ';'; numbers become Integer through intValue, dropping any
     * fraction, so NUMBER(2.7) passes 2.
     */
    private Object[] parseBorderParmas(final String paramStr)
        throws Exception{
        // Strips the brackets. Empty brackets give zero arguments, as for EtchedBorder[].
        String[] strs = paramStr.length()==2?new String[0]:paramStr.substring(1,paramStr.length()-1).split(KVD_OBJECT_SEPERATOR);
        ArrayList list = new ArrayList(strs.length);
        for(int i=0;i<strs.length;i++){
            Object obj = parseBorderParam(strs[i]);
            if(obj instanceof BigDecimal)
                list.add(Integer.valueOf(((BigDecimal)obj).intValue()));
            else
                list.add(obj);
        }
        return list.toArray(new Object[0]);
    }

    private Pattern borderParamPattern = Pattern.compile("(\\S+)(\\(\\S*\\))");

    /**
     * Only COLOR, FONT and NUMBER are typed arguments and another matched type throws; text not
     * matching the pattern, such as a title, passes as a plain String.
     */
    private Object parseBorderParam(final String value) throws Exception{
        Matcher matcher = borderParamPattern.matcher(value);
        if(matcher.matches()){
            String objectType = matcher.group(1);
            String objectValue = matcher.group(2);
            if(objectType.equals(KVD_OBJDES_COLOR))
                return parseColorValue(objectValue.substring(1,objectValue.length()-1));
            else if(objectType.equals(KVD_OBJDES_FONT))
                return parseFontValue(objectValue.substring(1,objectValue.length()-1));
            else if(objectType.equals(KVD_OBJDES_NUMBER))
                return parseBigDecimalValue(objectValue.substring(1,objectValue.length()-1));
            else
                throw new Exception("Err Formated: Border Param Type Not Find!"
                                    +"Type="+objectType);
        }
        else
            return value;
    }

    /**
     * Expects 'name,style,size'; parts are not trimmed, so a space after a comma fails, extra
     * parts are ignored, and any failure is rethrown with the value.
     */
    private Font parseFontValue(String value)
        throws Exception
    {
        try{
            String[] array = value.split(KVD_OBJECT_PARAMSEPERATOR);
            String fontName = array[0];
            int fontStyle = Integer.parseInt(array[1]);
            int fontSize = Integer.parseInt(array[2]);
            return new Font(fontName,fontStyle,fontSize);
        }
        catch(Exception e){
            throw new Exception("Err Formated: Can't Parse Value To FONT,"
                                +"Value = "+value);
        }
    }

    /**
     * '0,0,100,20' gives a 100 by 20 rectangle at the origin; parts are not trimmed and extra
     * parts are ignored.
     */
    private Rectangle parseRectangleValue(String value)
        throws Exception
    {
        try{
            String[] ints = value.split(KVD_OBJECT_PARAMSEPERATOR);
            int x = Integer.parseInt(ints[0]);
            int y = Integer.parseInt(ints[1]);
            int wide = Integer.parseInt(ints[2]);
            int height = Integer.parseInt(ints[3]);
            return new Rectangle(x,y,wide,height);
        }
        catch(Exception e){
            throw new Exception("Err Formated: Can't Parse Value To RECT,"
                                +"Value = "+value);
        }
    }

    /**
     * One to three parts fill language, country and variant in that order; more parts throw.
     */
    private Locale parseLocaleValue(String value)
        throws Exception
    {
        String[] strings = value.split(KVD_OBJECT_PARAMSEPERATOR);
        if(strings.length==1)
            return new Locale(strings[0]);
        else if(strings.length==2)
            return new Locale(strings[0],strings[1]);
        else if(strings.length==3)
            return new Locale(strings[0],strings[1],strings[2]);
        else
            throw new Exception("Err Formated: Can't Parse Value To LOCAL,"
                                +"Value = "+value);
    }

    /**
     * Without commas the value is hex and gets its '#' here, because a '#' in the text would start
     * a remark; 'FF8000' decodes to 255,128,0. With commas the first three trimmed parts are red,
     * green and blue.
     */
    private Color parseColorValue(String value)
        throws Exception
    {
        if(value.length()==0)
            return null;
        if(value.indexOf(KVD_OBJECT_PARAMSEPERATOR)<0)
            return Color.decode("#"+value);
        else
        {
            String[] rgb = value.split(KVD_OBJECT_PARAMSEPERATOR);
            Color color = null;
            boolean isSucceed =false;
            if(rgb.length>=3)
            {
                // Non-numeric parts and components outside 0 to 255, which the Color constructor
                // rejects, both end as the format error below.
                try
                {
                    int red = Integer.parseInt(rgb[0].trim());
                    int green = Integer.parseInt(rgb[1].trim());
                    int blue = Integer.parseInt(rgb[2].trim());
                    color = new Color(red,green,blue);
                    isSucceed = true;
                }
                catch (Exception ex)
                {
                    // reported below through isSucceed
                }
            }
            if(!isSucceed)
            {
                throw new Exception("Err Formated: Can't Parse Value To COLOR,"
                                    +"Value = "+value);
            }
            return color;
        }
    }

    private ArrayList parseKVToParseNodeList(StringBuffer bf)
    {
        ArrayList parserNodeList = new ArrayList();
        String searched;
        int searchindex = 0;
        int lastindex = 0;
        while(searchindex<bf.length())
        {
            searchindex = bf.indexOf(KVD_OBJDESCRIPTION_START,searchindex);
            if(searchindex<0)
                searchindex = bf.length();
            searched = bf.substring(lastindex,searchindex).trim();
            if(searched.length()>0)
            {
                ParserNode parseNode = new ParserNode(searched);
                parserNodeList.add(parseNode);
            }
            lastindex = searchindex;
            // Stepping past @END keeps the end marker inside the block for ParserNode to find.
            searchindex = bf.indexOf(KVD_OBJDESCRIPTION_END,searchindex);
            if(searchindex<0)
                searchindex = bf.length();
            else
                searchindex += KVD_OBJDESCRIPTION_END.length();
            searched = bf.substring(lastindex,searchindex).trim();
            if(searched.length()>0)
            {
                ParserNode parseNode = new ParserNode(searched);
                parserNodeList.add(parseNode);
            }
            lastindex = searchindex;
        }
        return parserNodeList;
    }

    /**
     * Deletes from each '#' up to but not including the next newline, or to the end; the search
     * resumes at the same index because later text has shifted into it.
     */
    private void cleanMeanlessNode(StringBuffer bf)
    {
        int searchindex = 0;
        while(searchindex<bf.length())
        {
            searchindex = bf.indexOf(KVD_REMARKNODE,searchindex);
            if(searchindex<0)
                break;
            int index2 = bf.indexOf(KVD_LINESEPERATOR,searchindex);
            if(index2<0)
                index2 = bf.length();
            bf.replace(searchindex,index2,"");
        }
    }

    class ParserNode
    {
        private String objectType = "";
        private String collectionType = "";
        private ArrayList list = new ArrayList();

        public ParserNode(String str)
        {
            parse(str);
        }

        public String getObjectType()
        {
            return objectType;
        }

        public String getCollectionType()
        {
            return collectionType;
        }

        public ArrayList getParams()
        {
            return list;
        }

        private void parse(String str)
        {
            str = str.replaceAll("\t"," ").trim();
            if(str.length()==0)
                return;
            int startindex = str.indexOf(KVD_OBJDESCRIPTION_START,0);
            int start_first_space = 0;
            int start_first_enter = 0;
            if(startindex<0)
            {
                objectType = KVD_NULL;
                collectionType = KVD_NULL;
            }
            else
            {
                start_first_space = str.indexOf(" ",startindex);
                start_first_enter = str.indexOf(KVD_LINESEPERATOR,startindex);
                // No description when no space or no newline follows @START, or the newline comes
                // first; lines then start right after the marker, which sits at index 0 of the
                // trimmed block.
                if((start_first_space<0)
                    ||(start_first_enter<0)
                    ||(start_first_space>start_first_enter))
                {
                    objectType = KVD_NULL;
                    collectionType = KVD_NULL;
                    start_first_enter = KVD_OBJDESCRIPTION_START.length();
                }
                else
                {
                    // The text between the first space and first newline after @START, e.g.
                    // 'LIST(COLOR)'.
                    String discription = str.substring(start_first_space,start_first_enter).trim();
                    parseDescription(discription);
                }
            }
            int endindex = str.indexOf(KVD_OBJDESCRIPTION_END);
            // A missing @END (-1) or one before the lines start means the lines run to the block's
            // end.
            if(endindex<start_first_enter)
                endindex = str.length();
            parseParams(str.substring(start_first_enter,endindex));

        }

        /**
         * 'LIST(COLOR)' gives collection LIST and object COLOR; 'FONT' gives collection NULL and
         * object FONT.
         */
        private void parseDescription(String disc)
        {
            disc = disc.trim();
            int fbindex = disc.indexOf(KVD_BRACELEFT);
            if(fbindex<0)
            {
                collectionType = KVD_NULL;
                objectType = disc;
            }
            else
            {
                collectionType = disc.substring(0,fbindex);
                objectType = disc.substring(fbindex+KVD_BRACELEFT.length(),disc.indexOf(KVD_BRACERIGHT));
            }
        }

        private void parseParams(String str)
        {
            // Trimming also removes a carriage return left by '\r\n' line endings.
            String[] strings = str.split(KVD_LINESEPERATOR);
            for(int i=0;i<strings.length;i++)
            {
                String param = strings[i].trim();
                if(param.length()>0)
                    list.add(param);
            }
        }
    }
}
