/*
 * Turns a resource string into an ImageIcon; KeyValueParser calls it for ICON values.
 */
package allone.util.resource;

import javax.swing.ImageIcon;

public interface ImageIconCreater
{
    public ImageIcon getImageIcon(String str);
}
