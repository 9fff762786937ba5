/*
 * Converts scenario parameters between XML and objects. parse builds a namespace-aware DOM from a
 * string, selects the Parameter children of the root Scenario element, and passes them to
 * parseFromNodeList. parseFromNodeList fills one Parameter per node from its attributes, and
 * parseItems supplies the values of its Item children. toXml goes the other way and writes one
 * Parameter element, adding itemsToXml output for the items. The hasMin and hasMax flags set while
 * parsing decide whether toXml writes the bounds.
 */
package net.raltadex.dcase.toolchain.dsbench;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import net.raltadex.dcase.diagram.common.xml.SimpleNamespaceContext;

import org.apache.commons.lang.StringEscapeUtils;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Parameter
{
    // Constants
    private static final String PREFIX_OF_NAMESPACE                     = "ns";
    /**
     * parse binds this URI to the ns prefix, so the XPath below only matches elements in this
     * namespace.
     */
    private static final String NAMESPACE_OF_GET_SCENARIO_RESPONSE      = "http://www.dependable-os.net/2011/06/ds-bench/scenario";

    /**
     * The path is absolute, so only Parameter elements that are direct children of the document's
     * root Scenario are selected; Parameter elements nested deeper are ignored.
     */
    private static final String XPATH_NODE_SCENARIO_PARAMETER           = "/" + PREFIX_OF_NAMESPACE + ":Scenario/" + PREFIX_OF_NAMESPACE + ":Parameter";

    private static final String MAX                                     = "max";
    private static final String MIN                                     = "min";

    /**
     * These type names are compared case-insensitively, so type="INT" and type="int" both give
     * Type.Int.
     */
    private static final String PARAMETER_TYPE_VALUE_ENUM               = "enum";
    private static final String PARAMETER_TYPE_VALUE_DOUBLE             = "double";
    private static final String PARAMETER_TYPE_VALUE_INT                = "int";
    private static final String PARAMETER_TYPE_VALUE_STRING             = "string";

    private static final String XPATH_ATTRIBUTE_TYPE                    = "type";
    private static final String XPATH_ATTRIBUTE_NAME                    = "name";
    /**
     * Compared with the node's full name, so a prefixed child such as ns:Item does not count as an
     * item.
     */
    private static final String XPATH_NODE_ITEM                         = "Item";
    private static final String XPATH_ATTRIBUTE_VALUE                   = "value";

    private static final String UTF8                                    = "UTF-8";
    
    // Members
    private List<String> items;

    private String name;

    private String value;

    /**
     * Stays null when the type attribute is missing or holds a name outside the four known ones;
     * toXml then omits the type attribute.
     */
    private Type type;

    /**
     * Only meaningful when hasMin is true; parsing leaves it null when the min attribute is
     * absent.
     */
    private Integer min;

    private Integer max;

    /**
     * toXml tests this flag, not whether max is null, before writing the max attribute.
     */
    private boolean hasMax;

    private boolean hasMin;

    // Type definition
    public enum Type
    {
        /**
         * toXml writes the constant name in lower case, which gives back the same strings that
         * parse accepts, for example Double becomes "double".
         */
        String,
        Int,
        Double,
        Enum
    };
    
    // Method
    public void setItems( List<String> items )
    {
        this.items = items;
    }

    public List<String> getItems()
    {
        return items;
    }

    public void setName( String name )
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void setValue( String value )
    {
        this.value = value;
    }

    public String getValue()
    {
        return value;
    }

    public void setType( Type type )
    {
        this.type = type;
    }

    public Type getType()
    {
        return type;
    }

    public void setMin( Integer min )
    {
        this.min = min;
    }

    public Integer getMin()
    {
        return min;
    }

    public void setHasMin( boolean hasMin )
    {
        this.hasMin = hasMin;
    }

    public boolean isHasMin()
    {
        return hasMin;
    }

    public void setMax( Integer max )
    {
        this.max = max;
    }

    public Integer getMax()
    {
        return max;
    }

    public void setHasMax( boolean hasMax )
    {
        this.hasMax = hasMax;
    }

    public boolean isHasMax()
    {
        return hasMax;
    }


    /**
     * The xml string must not be null; its UTF-8 bytes are handed to the parser, and parser, XPath
     * and I/O errors are thrown to the caller unchanged.
     */
    public static List<Parameter> parse( String xml )
            throws ParserConfigurationException, SAXException, IOException, XPathExpressionException
    {
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        // Needed so the ns-prefixed XPath can match elements by namespace URI; without it the
        // query finds nothing.
        documentBuilderFactory.setNamespaceAware( true );
        // do not resolve external entities
        documentBuilderFactory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
        documentBuilderFactory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
        documentBuilderFactory.setExpandEntityReferences( false );
        DocumentBuilder builder = documentBuilderFactory.newDocumentBuilder();

        // parse xml
        InputStream in = new ByteArrayInputStream( xml.getBytes( UTF8 ) );
        Document document;
        try
        {
            document = builder.parse( in );
        }
        catch ( IOException e )
        {
            throw e;
        }
        XPath xpath = XPathFactory.newInstance().newXPath();

        SimpleNamespaceContext nsContext = new SimpleNamespaceContext();
        // The prefix-to-URI binding must be set before evaluate, or the ns prefix in the path
        // cannot be resolved.
        nsContext.addNamespace( PREFIX_OF_NAMESPACE, NAMESPACE_OF_GET_SCENARIO_RESPONSE );
        xpath.setNamespaceContext( nsContext );

        NodeList parameterNodes =
                (NodeList)xpath.evaluate( XPATH_NODE_SCENARIO_PARAMETER, document, XPathConstants.NODESET );

        return parseFromNodeList( parameterNodes );
    }

    /**
     * Public so that Scenario can pass in the Parameter nodes it selected under each of its own
     * scenario elements. An empty node list gives an empty result list, never null.
     */
    public static List<Parameter> parseFromNodeList( NodeList parameterNodes )
    {
        List<Parameter> result = new ArrayList<Parameter>();

        for ( int i = 0; i < parameterNodes.getLength(); i++ )
        {
            Node parameterNode = parameterNodes.item( i );
            Parameter parameter = new Parameter();

            // Kept as strings until every attribute has been read, because the bounds are
            // converted and flagged only after the attribute loop ends.
            String min = null;
            String max = null;
            // parameter node has name, type, value, min, max as attributes and Item nodes as children
            NamedNodeMap map = parameterNode.getAttributes();

            for ( int j = 0; j < map.getLength(); j++ )
            {
                Node node = map.item( j );
                // Attribute names are matched exactly and case-sensitively; attributes with any
                // other name are skipped.
                if ( node.getNodeName().compareTo( XPATH_ATTRIBUTE_NAME ) == 0 ) // name
                {
                    parameter.setName( node.getNodeValue() );
                }
                else if ( node.getNodeName().compareTo( XPATH_ATTRIBUTE_VALUE ) == 0 ) // value
                {
                    // The parser has already decoded the entities; toXml escapes the value again.
                    parameter.setValue( node.getNodeValue() );
                }
                else if ( node.getNodeName().compareTo( XPATH_ATTRIBUTE_TYPE ) == 0 ) // type
                {
                    String paramType = node.getNodeValue();
                    // An unknown type string matches none of the branches and leaves the type
                    // unset.
                    if ( paramType.compareToIgnoreCase( PARAMETER_TYPE_VALUE_STRING ) == 0 )
                    {
                        parameter.setType( Type.String );
                    }
                    else if ( paramType.compareToIgnoreCase( PARAMETER_TYPE_VALUE_INT ) == 0 )
                    {
                        parameter.setType( Type.Int );
                    }
                    else if ( paramType.compareToIgnoreCase( PARAMETER_TYPE_VALUE_DOUBLE ) == 0 )
                    {
                        parameter.setType( Type.Double );
                    }
                    else if ( paramType.compareToIgnoreCase( PARAMETER_TYPE_VALUE_ENUM ) == 0 )
                    {
                        parameter.setType( Type.Enum );
                    }
                }
                else if ( node.getNodeName().compareTo( MIN ) == 0 ) // min
                {
                    min = node.getNodeValue();
                }
                else if ( node.getNodeName().compareTo( MAX ) == 0 ) // max
                {
                    max = node.getNodeValue();
                }
            }

            // Integer.parseInt throws NumberFormatException for a value such as "1.5" or "abc";
            // the exception ends the whole parse, and no list is returned. For min="3", min
            // becomes 3 and hasMin becomes true.
            if ( null != min )
            {
                parameter.setMin( Integer.parseInt( min ) );
                parameter.setHasMin( true );
            }
            else
            {
                parameter.setHasMin( false );
            }

            if ( null != max )
            {
                parameter.setMax( Integer.parseInt( max ) );
                parameter.setHasMax( true );
            }
            else
            {
                parameter.setHasMax( false );
            }

            // Items are read for every type, not only Enum, so a non-enum parameter with Item
            // children also gets a list.
            parameter.setItems( parseItems( parameterNode ) );
            result.add( parameter );
        }

        return result;
    }

    /**
     * Returns null when the node has no children at all. It returns an empty list when the node
     * only has other children, for example whitespace text between tags. Only direct children are
     * scanned.
     */
    private static List<String> parseItems( Node parameterNode )
    {
        if ( false == parameterNode.hasChildNodes() )
        {
            return null;
        }
                
        NodeList itemNodes = parameterNode.getChildNodes();
        List<String> result = new ArrayList<String>();

        for ( int i = 0; i < itemNodes.getLength(); i++ )
        {
            Node itemNode = itemNodes.item( i );
            if ( itemNode.getNodeName().compareTo( XPATH_NODE_ITEM ) == 0 )
            {
                NamedNodeMap map = itemNode.getAttributes();
                for ( int j = 0; j < map.getLength(); j++ )
                {
                    Node node = map.item( j );
                    if ( node.getNodeName().compareTo( XPATH_ATTRIBUTE_VALUE ) == 0 ) // value
                    {
                        result.add( node.getNodeValue() );
                        // Only the value attribute of each Item is wanted, so the scan stops once
                        // it is found; an Item without one adds nothing.
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Attributes are written in a fixed order: name, value, type, max, min. Null or empty name and
     * value are left out. The element carries no namespace declaration, so it takes its namespace
     * from the element it is placed in, as in Scenario.toXml.
     */
    public String toXml()
    {
        String parameterFormat = "<Parameter";
        String nameFormat = " name=\"%s\"";
        String valueFormat = " value=\"%s\"";
        String typeFormat = " type=\"%s\"";
        String maxFormat = " max=\"%d\"";
        String minFormat = " min=\"%d\"";
        String close = ">";
        String terminate = "</Parameter>";

        StringBuilder builder = new StringBuilder();
        builder.append( parameterFormat );

        if ( null != getName() && 0 < getName().length() )
        {
            builder.append( String.format( nameFormat, StringEscapeUtils.escapeXml( getName() ) ) );
        }

        if ( null != getValue() && 0 < getValue().length() )
        {
            builder.append( String.format( valueFormat, StringEscapeUtils.escapeXml( getValue() ) ) );
        }
        
        if ( null != getType() )
        {
            // For example, Type.Int is written as type="int", which parse reads back as Type.Int.
            builder.append( String.format( typeFormat, getType().toString().toLowerCase() ) );
        }

        if ( isHasMax() )
        {
            builder.append( String.format( maxFormat, getMax() ) );
        }

        if ( isHasMin() )
        {
            builder.append( String.format( minFormat, getMin() ) );
        }

        builder.append( close );

        // With null or empty items the element is still written as an open and close pair with
        // nothing inside.
        if ( null != items && 0 < items.size() )
        {
            builder.append( itemsToXml() );
        }

        builder.append( terminate );

        return builder.toString();
    }

    private String itemsToXml()
    {
        String itemFormat = "<Item value=\"%s\"/>";
        StringBuilder builder = new StringBuilder();

        for ( String item : getItems() )
        {
            // Each value is XML-escaped, so an item a<b is written as value="a&lt;b".
            builder.append( String.format( itemFormat, StringEscapeUtils.escapeXml( item ) ) );
        }

        return builder.toString();
    }
}
