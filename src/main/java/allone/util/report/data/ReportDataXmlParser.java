/*
 * Turns an XML string into ReportData objects with the VTD-XML navigator, one for each child of
 * the root element named report, in document order. Within a report, des elements give description
 * lines, a head element's col0, col1, ... attributes give header columns, and each row element's
 * attributes with the same names give one row's cells. All reading goes through a single VTDNav
 * cursor, so each step must leave it on the element the next step expects.
 */
package allone.util.report.data;

import com.ximpleware.NavException;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;

import java.util.ArrayList;

public class ReportDataXmlParser {
    public ReportDataXmlParser(){
    }
    /**
     * Any exception while reading is printed and gives null, while a root with no report child
     * gives an empty array.
     */
    public ReportData[] parse(String xml){
        try{
            return parseByVTD(xml);
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    private  ReportData[] parseByVTD(String xml) throws Exception{
        ArrayList list=new ArrayList();
        VTDGen gen=new VTDGen();
        gen.setDoc(xml.getBytes("UTF-8"));
        gen.parse(false);
        VTDNav nav=gen.getNav();
        //move to the first child of the root node
        if(nav.toElement(VTDNav.FC)){
            do{
                //get the rep node.
                String nodeName=nav.toString(nav.getCurrentIndex());
                if(nodeName.equalsIgnoreCase("report")){
                    //parse report data by VTD
                    ReportData reportdata=parseReportDataByVTD(nav);
                    list.add(reportdata);
                }

            }while(nav.toElement(VTDNav.NS));

        }
        return (ReportData[]) list.toArray(new ReportData[0]);
    }

    /**
     * Makes two passes over the report element's children, the first for descriptions and header,
     * the second for rows, so the header width is known whatever the element order. Each pass ends
     * by moving back to the parent, leaving the cursor on the report element for the next pass and
     * for the caller's next-sibling step.
     */
    private  ReportData parseReportDataByVTD(VTDNav nav) throws NavException{
        ReportData data=new ReportData();
        if(nav.toElement(VTDNav.FC)){
            do{
                String nodeName=nav.toString(nav.getCurrentIndex());
                if(nodeName.equalsIgnoreCase("des")){
                    // A description with no text is an empty line.
                    int textIndex=nav.getText();
                    data.addDes(textIndex<0?"":nav.toString(textIndex));

                }else if(nodeName.equalsIgnoreCase("head")){
                    // Reads col0, col1, ... until the first missing index, so attributes col0,
                    // col1 and col3 give two columns and col3 is ignored.
                    for(int i=0;;i++){
                        String attrName="col"+i;
                        String attrValue=null;
                        try{
                        int attrIndex=nav.getAttrVal(attrName);
                        if(attrIndex<0)
                            break;
                        //if the attribute exists, return the value
                        attrValue=nav.toString(attrIndex);
                        }catch(Exception ex){
                            ex.printStackTrace();
                            break;
                        }
                        //process the attribute here
                        data.addHeadCol(attrValue);
                    }
                }
            }while(nav.toElement(VTDNav.NS));


            if(!nav.toElement(VTDNav.P)){
                throw new NavException("Cant get out of child node.");
            }
        }
        if(nav.toElement(VTDNav.FC)){
            do{
                String nodeName=nav.toString(nav.getCurrentIndex());
                if(nodeName.equalsIgnoreCase("row")){
                    //get col size
                    int colSize=data.getHeadCols().length;
                    String[] cols=new String[colSize];
                    for(int i=0;i<colSize;i++){
                        String attrName="col"+i;
                        // A cell left out of the row is empty.
                        int attrIndex=nav.getAttrVal(attrName);
                        String attrValue=attrIndex<0?"":nav.toString(attrIndex);

                        cols[i]=attrValue;
                    }
                    //add the row here
                    data.addDataRow(cols);

                }
            }while(nav.toElement(VTDNav.NS));
            if(!nav.toElement(VTDNav.P)){
                throw new NavException("Cant get out of child node.");
            }
        }
        return data;
    }

}
