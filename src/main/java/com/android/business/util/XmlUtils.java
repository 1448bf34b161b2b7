/*
 * Turns XML into typed objects and objects into XML with XStream. Each call to toBean builds its
 * own XStream. It adds lenient number converters, applies the target class's annotations, then
 * restricts which types may be built to a list set up by restrictTypes. Any error while parsing
 * yields null, and the finally block closes the stream. The byte-array overload wraps the data in
 * a stream. toXml uses a separate instance with annotation autodetection and none of the
 * converters or type limits.
 */
package com.android.business.util;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.basic.DoubleConverter;
import com.thoughtworks.xstream.converters.basic.FloatConverter;
import com.thoughtworks.xstream.converters.basic.IntConverter;
import com.thoughtworks.xstream.converters.basic.LongConverter;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

public class XmlUtils {
    private static final String TAG = XmlUtils.class.getSimpleName();

    /**
     * xml转换为对象
     */
    public static <T> T toBean(Class<T> clazz, InputStream inputStream) {
        XStream xstream = new XStream(new DomDriver("UTF-8"));
        // XML elements with no matching field are skipped instead of aborting the whole parse.
        xstream.ignoreUnknownElements();
        // These four replace XStream's default int, long, float and double converters, so
        // unparsable number text becomes 0 instead of an exception.
        xstream.registerConverter(new MyIntCoverter());
        xstream.registerConverter(new MyLongCoverter());
        xstream.registerConverter(new MyFloatCoverter());
        xstream.registerConverter(new MyDoubleCoverter());

        // Must run before fromXML so that the aliases declared on clazz are known when the root
        // element is matched.
        xstream.processAnnotations(clazz);
        restrictTypes(xstream, clazz);

        T t = null;
        try {
            // The cast is unchecked because of erasure, so a root element of another type only
            // fails where the caller uses the result; any exception thrown inside fromXML,
            // including a type-permission denial, is caught and turns into null.
            t = (T) xstream.fromXML(inputStream);
        } catch (Exception e) {
            t = null;
        } finally {
            if (inputStream != null)
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
        }
        return t;
    }

    private static void restrictTypes(XStream xstream, Class<?> clazz) {
        // Starts from deny-everything; only the permissions added below decide which classes may
        // be instantiated, so they must come after this line.
        xstream.addPermission(NoTypePermission.NONE);
        xstream.addPermission(NullPermission.NULL);
        xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xstream.addPermission(ArrayTypePermission.ARRAYS);
        // Collections and maps are allowed so that list and map fields of the bean can be filled.
        xstream.allowTypeHierarchy(Collection.class);
        xstream.allowTypeHierarchy(Map.class);
        xstream.allowTypes(new Class[]{String.class, BigDecimal.class, BigInteger.class, Date.class});
        // The target class and its subclasses are allowed, plus, below, every class in its package
        // and subpackages, e.g. com.a.b.Foo allows "com.a.b.**".
        xstream.allowTypeHierarchy(clazz);
        String name = clazz.getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 skips classes in the default package, which have no package prefix to build a
        // wildcard from.
        if (dot > 0) {
            xstream.allowTypesByWildcard(new String[]{name.substring(0, dot) + ".**"});
        }
    }

    public static <T> T toBean(Class<T> clazz, byte[] data) {
        // Null data returns null without creating a parser.
        if (data == null)
            return null;
        return toBean(clazz, new ByteArrayInputStream(data));
    }

    /**
     * to xml
     */
    public static String toXml(Object t) {
        XStream xs = new XStream(new DomDriver("UTF-8"));
        // Annotations are read from each object's class as it is met, so callers need not register
        // classes first.
        xs.autodetectAnnotations(true);
        return xs.toXML(t);
    }

    /**
     * ignore exception if not a int
     *
     */
    private static class MyIntCoverter extends IntConverter {

        /**
         * Returns the parsed int, or the default 0 when the parent converter throws, e.g. "12x" or
         * empty text gives 0.
         */
        @Override
        public Object fromString(String str) {
            int value = 0;
            try {
                value = (Integer) super.fromString(str);
            } catch (Exception e) {
            }
            return value;
        }

        @Override
        public String toString(Object obj) {
            return super.toString(obj);
        }
    }

    private static class MyLongCoverter extends LongConverter {

        /**
         * Same fallback as the int converter: unparsable text gives 0L.
         */
        @Override
        public Object fromString(String str) {
            long value = 0L;
            try {
                value = (Long) super.fromString(str);
            } catch (Exception e) {
            }
            return value;
        }

        @Override
        public String toString(Object obj) {
            return super.toString(obj);
        }
    }

    private static class MyFloatCoverter extends FloatConverter {

        /**
         * Unparsable text gives 0F instead of an exception.
         */
        @Override
        public Object fromString(String str) {
            float value = 0F;
            try {
                value = (Float) super.fromString(str);
            } catch (Exception e) {
            }
            return value;
        }

        @Override
        public String toString(Object obj) {
            return super.toString(obj);
        }
    }

    private static class MyDoubleCoverter extends DoubleConverter {

        /**
         * Unparsable text gives 0D instead of an exception.
         */
        @Override
        public Object fromString(String str) {
            double value = 0D;
            try {
                value = (Double) super.fromString(str);
            } catch (Exception e) {
            }
            return value;
        }

        @Override
        public String toString(Object obj) {
            return super.toString(obj);
        }
    }
}
