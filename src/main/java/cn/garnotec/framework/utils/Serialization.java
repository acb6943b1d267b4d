/*
 * Renders objects to text through FreeMarker templates, and to JSON with Gson or to XML with
 * XMLEncoder. The public serialize overloads each turn their template source (class resource,
 * string, file or stream) into the next simpler form and end in the Reader overload. That overload
 * buffers UTF-8 output and hands a Reader to the matching private serializeTo chain, which writes
 * to a Writer. Errors are logged and give an empty string rather than an exception. Constructing
 * an instance installs it as the object wrapper of the one static Configuration.
 */
package cn.garnotec.framework.utils;

import com.google.gson.Gson;

import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.beans.XMLEncoder;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.charset.UnsupportedCharsetException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * Extending DefaultObjectWrapper lets an instance be set as the wrapper that exposes Java objects
 * to templates.
 */
public class Serialization extends DefaultObjectWrapper{
    private static Logger log = Logger.getLogger(Serialization.class);
    /**
     * Shared by every instance; each new instance overwrites its wrapper and encoding settings.
     */
    private static Configuration config = new Configuration();
    
    public Serialization() {
        config.setObjectWrapper(this);
        config.setEncoding(Locale.CHINA, "UTF-8");
    }
    
    // The template is the "<SimpleClassName>.fmt" resource next to the object's class.
    public static String serialize(Object obj) {
        String filename = obj.getClass().getSimpleName();
        InputStream stream = obj.getClass().getResourceAsStream(filename + ".fmt");
        // A missing resource is logged and yields "" instead of an exception.
        if (stream == null) {
            log.error("template not found: " + filename + ".fmt");
            return "";
        }
        return Serialization.serialize(obj, stream);
    }
    
    public static String serialize(Object obj, String template) {
        try {
            // The string is encoded to UTF-8 bytes here and decoded as UTF-8 again downstream, so
            // its text passes through unchanged; the fallback below uses the platform default
            // encoding instead.
            InputStream stream = IOUtils.toInputStream(template, "utf-8");
            return Serialization.serialize(obj, stream);
        } catch (UnsupportedCharsetException e) {
            log.error(e.getMessage());
        }
        
        return Serialization.serialize(obj, IOUtils.toInputStream(template));
    }
    
    public static String serialize(Object obj, File file) {
        try {
            // A missing or unreadable file is logged and gives "".
            return Serialization.serialize(obj, FileUtils.openInputStream(file));
        } catch (IOException e) {
            log.error(e.getMessage());
        }
        
        return "";
    }
    
    public static String serialize(Object obj, InputStream stream) {
        try {
            // Template bytes are always read as UTF-8, whatever encoding the source actually uses.
            return Serialization.serialize(obj, new InputStreamReader(stream, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            log.error(e.getMessage());
        }
        return "";
    }
    
    public static String serialize(Object obj, Reader reader) {
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            // The rendered text is encoded to UTF-8 in memory and decoded back below.
            Writer writer = new OutputStreamWriter(buf, "UTF-8");
            // serializeTo flushes and closes this writer on success, which must happen before
            // toByteArray so no characters are left in the OutputStreamWriter's buffer.
            Serialization.serializeTo(writer, obj, reader);
            
            return new String(buf.toByteArray(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            log.error(e.getMessage());
        }

        return "";
    }
    
    /**
     * These private overloads mirror the public chain step for step but write to a caller-supplied
     * Writer.
     */
    private static void serializeTo(Writer writer, Object obj) {
        String filename = obj.getClass().getSimpleName();
        InputStream stream = obj.getClass().getResourceAsStream(filename + ".fmt");
        if (stream == null) {
            log.error("template not found: " + filename + ".fmt");
            return;
        }
        Serialization.serializeTo(writer, obj, stream);
    }
    
    private static void serializeTo(Writer writer, Object obj, String template) {
        try {
            InputStream stream = IOUtils.toInputStream(template, "utf-8");
            Serialization.serializeTo(writer, obj, stream);
        } catch (UnsupportedCharsetException e) {
            log.error(e.getMessage());
        }
    }
    
    private static void serializeTo(Writer writer, Object obj, File file) {
        try {
            Serialization.serializeTo(writer, obj, FileUtils.openInputStream(file));
        } catch (IOException e) {
            log.error(e.getMessage());
        }
    }
    
    private static void serializeTo(Writer writer, Object obj, InputStream stream) {
        try {
            Serialization.serializeTo(writer, obj, new InputStreamReader(stream, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            log.error(e.getMessage());
        }
    }
    
    private static void serializeTo(Writer writer, Object obj, Reader reader) {
        // The object is exposed to the template as "this".
        Map<String, Object> root = new HashMap<String, Object>();
        root.put("this", obj);            
    
        try {
            // The object's toString result becomes the template name, which FreeMarker shows in
            // its error messages.
            Template template = new Template(obj.toString(), reader);
            template.setEncoding("UTF-8");
            template.process(root, writer);
            
            writer.flush();
            // The caller's writer is closed after one render, so it cannot be reused; when
            // processing throws, it is neither flushed nor closed.
            writer.close();
        } catch (TemplateException e) {
            log.error(e.getMessage());
        } catch (IOException e) {
            log.error(e.getMessage());
        }
    }
    
    public static String serializeToJson(Object obj) {
        Gson gson = new Gson();
        
        return gson.toJson(obj);
    }
    
    /**
     * Each element goes through Gson on its own, so its runtime type decides its fields; two
     * elements give "[{...},{...}]" and an empty list gives "[]".
     */
    public static String serializeToJson(List<Object> list) {
        StringBuffer buffer = new StringBuffer();
        Gson gson = new Gson();
        
        boolean afterFirst = false;
        buffer.append("[");
        for (Object obj : list) {
            // The flag is still false on the first pass, so commas land only between elements.
            if(afterFirst) {
                buffer.append(",");
            }
            
            if(!afterFirst) {
                afterFirst = true;
            }
            
            buffer.append(gson.toJson(obj));
        }
        buffer.append("]");
        
        return buffer.toString();
    }
    
    /**
     * The object is written by java.beans.XMLEncoder, so it must be a public bean with a public
     * no-argument constructor. Properties left at their default values are not written.
     */
    public static String serializeToXml(Object obj) {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // The arguments ask for an XML declaration naming UTF-8 and no indentation.
        XMLEncoder encoder = new XMLEncoder(buf, "UTF-8", true, 0);
        encoder.writeObject(obj);
        // Closing writes the remaining XML, including the closing tags, so it must come before the
        // buffer is read.
        encoder.close();
        try {
            return new String(buf.toByteArray(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            log.error(e.getMessage());
        }

        return "";
    }

}
