/*
 * Shows a small borderless 150 by 60 status dialog, owned by the frame holding the given component
 * and centered over that component, or placed at 100,100 when the component is null. startInit and
 * startPrint set the label's text and show the dialog; endInit and endPrint hide it.
 */
package allone.util.report.print;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

public class PrintPrepareDlg extends JDialog {
    JComponent comp;
    public PrintPrepareDlg(JComponent com) {
        super(JOptionPane.getFrameForComponent(com));
        comp=com;
        try {
            jbInit();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    private void jbInit() throws Exception {
        this.setUndecorated(true);
        this.setSize(150,60);
        if(comp!=null){
            // Throws if the component is not on screen; the constructor then prints the error, and
            // the label is never styled or added.
            Point cp=comp.getLocationOnScreen();
            Dimension cd=comp.getSize();

            // Centers the dialog: a 450 by 300 component at 200,100 gives 200+(450-150)/2=350 and
            // 100+(300-60)/2=220.
            int x=cp.x+(cd.width-this.getWidth())/2;
            int y=cp.y+(cd.height-this.getHeight())/2;
            setLocation(x,y);
        }else
            setLocation(100,100);
        jLabel1.setBackground(new Color(160, 160, 203));
        jLabel1.setFont(new Font("Dialog", Font.BOLD, 18));
        jLabel1.setForeground(new Color(0, 13, 144));
        jLabel1.setBorder(BorderFactory.createRaisedBevelBorder());
        jLabel1.setOpaque(true);
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel1.setText("Init param...");
        this.setResizable(false);

        this.getContentPane().add(jLabel1,BorderLayout.CENTER);

    }

    /**
     * Field initializers run before the constructor body, so the label already exists when jbInit
     * uses it.
     */
    JLabel jLabel1 = new JLabel();

    public void startInit(){
        jLabel1.setText("Init...");
        this.setVisible(true);
    }

    public void endInit(){
        this.setVisible(false);
    }

    public void startPrint(){
        jLabel1.setText("printing...");
        this.setVisible(true);
    }
    public void endPrint(){
        this.setVisible(false);
    }

}
