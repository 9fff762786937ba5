/*
 * Reads and writes the name, expect and actual text of Score elements. The one-argument parse
 * supplies the scenario namespace and defers to the two-argument form. That form builds a
 * namespace-aware DOM, selects Score nodes with XPath and hands them to parseFromNodeList.
 * Scenario calls parseFromNodeList directly with the nodes it selects under each scenario. toXml
 * goes the other way, escaping each attribute it writes, and shares nothing with parsing beyond
 * the three fields.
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

/**
 * One Score element's name, expected value and actual value, all kept as text with no number
 * check.
 */
public class Score
{
    // Constants
    private static final String PREFIX_OF_NAMESPACE = "ns";
    private static final String NAMESPACE_OF_GET_SCENARIO = "http://www.dependable-os.net/2011/06/ds-bench/scenario";
    /**
     * Only Scenario carries the ns prefix. In XPath 1.0 the unprefixed Score step matches only
     * Score elements in no namespace, so a Score that inherits the scenario's default namespace is
     * not selected by this path.
     */
    private static final String XPATH_NODE_SCENARIO_SCORE = "//" + PREFIX_OF_NAMESPACE + ":Scenario/Score";

    /**
     * These are compared against the raw node name, so a prefixed attribute such as x:name does
     * not match.
     */
    private static final String XPATH_ATTRIBUTE_NAME = "name";
    private static final String XPATH_ATTRIBUTE_EXPECT = "expect";
    private static final String XPATH_ATTRIBUTE_ACTUAL = "actual";

    private static final String UTF8 = "UTF-8";

    // Members
    private String name;

    private String expect;

    private String actual;


    // Method
    public void setName( String name )
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void setExpect( String expect )
    {
        this.expect = expect;
    }

    public String getExpect()
    {
        return expect;
    }

    public void setActual( String actual )
    {
        this.actual = actual;
    }

    public String getActual()
    {
        return actual;
    }

    /**
     * Uses the scenario namespace when the caller gives none.
     */
    public static List<Score> parse( String xml )
            throws ParserConfigurationException, SAXException, IOException, XPathExpressionException
    {
        return parse( xml, NAMESPACE_OF_GET_SCENARIO );
    }

    public static List<Score> parse( String xml, String targetNamespace )
            throws ParserConfigurationException, SAXException, IOException, XPathExpressionException
    {
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        // Without namespace awareness the elements carry no namespace URI, and the prefixed
        // Scenario step in the XPath would match nothing.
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
        // The caller's namespace is bound only to the prefix. It decides which Scenario elements
        // count and has no effect on the unprefixed Score step.
        nsContext.addNamespace( PREFIX_OF_NAMESPACE, targetNamespace );
        xpath.setNamespaceContext( nsContext );

        NodeList scoreNodes =
                (NodeList)xpath.evaluate( XPATH_NODE_SCENARIO_SCORE, document, XPathConstants.NODESET );

        return parseFromNodeList( scoreNodes );
    }

    /**
     * Builds one Score per node. Attributes are matched by exact, unprefixed name. A missing
     * attribute stays null, and unknown ones are ignored.
     */
    public static List<Score> parseFromNodeList( NodeList scoreNodes ) throws XPathExpressionException
    {
        List<Score> result = new ArrayList<Score>();

        // An empty node list gives an empty list, never null, and the scores keep the document
        // order of their nodes.
        for ( int i = 0; i < scoreNodes.getLength(); i++ )
        {
            Node scoreNode = scoreNodes.item( i );

            Score score = new Score();

            NamedNodeMap map = scoreNode.getAttributes();

            // Well-formed XML cannot repeat an attribute name on one element, so each field is set
            // at most once. For example, name="cpu" expect="10" actual="12" gives a score holding
            // those three strings.
            for ( int j = 0; j < map.getLength(); j++ )
            {
                Node node = map.item( j );
                if ( node.getNodeName().compareTo( XPATH_ATTRIBUTE_NAME ) == 0 ) // name
                {
                    score.setName( node.getNodeValue() );
                }
                else if ( node.getNodeName().compareTo( XPATH_ATTRIBUTE_EXPECT ) == 0 ) // expect
                {
                    score.setExpect( node.getNodeValue() );
                }
                else if ( node.getNodeName().compareTo( XPATH_ATTRIBUTE_ACTUAL ) == 0 ) // actual
                {
                    score.setActual( node.getNodeValue() );
                }
            }

            result.add( score );
        }

        return result;
    }

    /**
     * Writes an empty Score element with no namespace declaration, so it takes the namespace of
     * the element it is placed in. Null and empty attributes are left out and read back as null.
     */
    public String toXml()
    {
        String scoreFormat = "<Score";
        String nameFormat = " name=\"%s\"";
        String expectFormat = " expect=\"%s\"";
        String actualFormat = " actual=\"%s\"";
        String close = ">";
        String terminate = "</Score>";

        StringBuilder builder = new StringBuilder();
        builder.append( scoreFormat );

        // Attributes are written in the fixed order name, expect, actual, whatever order they were
        // read in, which XML treats as equivalent.
        if ( null != getName() && 0 < getName().length() )
        {
            builder.append( String.format( nameFormat, StringEscapeUtils.escapeXml( getName() ) ) );
        }

        if ( null != getExpect() && 0 < getExpect().length() )
        {
            builder.append( String.format( expectFormat, StringEscapeUtils.escapeXml( getExpect() ) ) );
        }

        if ( null != getActual() && 0 < getActual().length() )
        {
            // Example: an actual of "a<b" is written as actual="a&lt;b", and the parser decodes it
            // back to "a<b" on the next read.
            builder.append( String.format( actualFormat, StringEscapeUtils.escapeXml( getActual() ) ) );
        }

        // The open and close tags have nothing between them, which parses the same as a
        // self-closing Score element.
        builder.append( close );

        builder.append( terminate );

        return builder.toString();
    }

}
