/*
 * Turns an encoded string back into text: TextCodec.decode yields bytes that hold a zip archive,
 * and the first entry of that archive is read out and decoded as UTF-8. Both steps log their entry
 * and exit through Logger.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

public class ZipStringDecoder {

    
    private ZipStringDecoder() {
        
        super();
    }
    
    public static String decodeString(String encString) {

        try {
            Logger.enter("[decode]decodeReceived()");
            String decString = unzip(TextCodec.decode(encString));
            return decString;
        } finally {
            Logger.exit("[decode]decodeReceived()");
        }

    }

    private static String unzip(byte[] input) {

        Logger.enter("[unCompress]doUnCompress()");
        
        String output = "";
        
        InputStream inStream = new BufferedInputStream(new ByteArrayInputStream(input));
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        // The entry is copied in chunks of up to this many bytes.
        byte data[] = new byte[32768];
        int count;
        try {
            ZipInputStream zis = new ZipInputStream(inStream);
            // only the first entry is read
            if (zis.getNextEntry() != null) {
                BufferedOutputStream bos = new BufferedOutputStream(outStream);
                while ((count = zis.read(data, 0, data.length)) != -1) {
                    bos.write(data, 0, count);
                }
                zis.closeEntry();
                bos.flush();
                bos.close();
                bos = null;
            }
            inStream.close();
            zis.close();
            inStream = null;
            zis = null;
            // Text is built only after the whole entry is copied, so a read error leaves output
            // empty.
            output = new String(outStream.toByteArray(), "UTF-8");
            outStream.close();
            outStream = null;
            
        } catch (IOException e) {

            // IO errors are printed, not thrown, and the caller gets an empty string.
            e.printStackTrace();
            
        }

        Logger.exit("[unCompress]doUnCompress()");
        
        return output;
    }

}
