/*
 * Loads a text resource of "#key:text" entries into two parallel vectors and looks up text by key.
 * The constructor scans byte by byte: it skips to '#', takes the key up to ':', a newline or the
 * next '#', then takes the text up to the next '#', dropping newline bytes. Keys are stored
 * lowercased and trimmed, and entries with blank keys are skipped.
 */
import java.io.DataInputStream;
import java.util.Vector;

public class HelpTexts {


    Vector keys = new Vector();
    Vector values = new Vector();

    public HelpTexts(String fileName) {

        DataInputStream dis = null;
        String key = "";
        String help = "";
        try {
            dis = new DataInputStream(getClass().getResourceAsStream(fileName));
            byte b = (byte) dis.read();
            while (b != -1) {
                key = "";
                help = ""; //help text

                while ((b != -1) && (b != '#')) {
                    //read till "#"
                    b = (byte) dis.read();
                }
                b = (byte) dis.read(); //remove "#"
                while ((b != -1) && (b != ':') && (b != '\n') && (b != '#')) {
                    //read till ":"
                    key += (char) b;
                    b = (byte) dis.read();
                }


                //add only non-empty keys
                if (key.trim().length() > 0) {


                    if (b == ':') {
                        b = (byte) dis.read(); //remove ":"
                    }
                    while ((b != -1) && (b != '#')) {
                        if (b != '\n') { //ignore new line char
                            help += (char) b;
                        }
                        b = (byte) dis.read();
                    }
                    //store details of this item
                    keys.addElement(key.toLowerCase().trim());
                    values.addElement(help.trim());
                }

            }//while ends

        }//try ends
        catch (Exception ex) {
        } finally {
            try {
                dis.close();
            } catch (Exception e) {
            }
        }



    }

    public String getText(String key)
    {
        try {
            // The key is lowercased but not trimmed, so getText("Help") finds "help". An unknown
            // key gives indexOf -1, elementAt throws, and null is returned.
            return (String) values.elementAt(keys.indexOf(key.toLowerCase()));
        } catch (Exception e) {
        }
        return null;
    }
}
