/*
 * Holds a scenario's identity, description, status, progress, parameters and scores, and converts
 * between that model and scenario XML. parse turns a string into a namespace-aware DOM, selects
 * every Scenario element in the requested namespace and passes them to parseFromNodeList. For each
 * element, parseFromNodeList copies the attributes and hands the Parameter and Score children to
 * Parameter.parseFromNodeList and Score.parseFromNodeList. toXml writes a full document with the
 * declaration, the fixed namespace and each parameter's own XML; it does not write status,
 * progress or scores. getStatusString turns the numeric status into a message string.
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
import net.raltadex.dcase.toolchain.dsbench.util.Messages;

import org.apache.commons.lang.StringEscapeUtils;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This class represents the scenario.
 */
public class Scenario
{
    // Constants
    private static final String PREFIX_OF_NAMESPACE = "ns";
    /**
     * The default namespace for parse(String); toXml writes this same URI, so its output can be
     * read back with parse(String).
     */
    private static final String NAMESPACE_OF_GET_SCENARIO = "http://www.dependable-os.net/2011/06/ds-bench/scenario";
    /**
     * The // axis matches Scenario elements at any depth, so both a single root Scenario and a
     * list of nested ones are found.
     */
    private static final String XPATH_NODE_SCENARIO = "//" + PREFIX_OF_NAMESPACE + ":Scenario";
    private static final String XPATH_ATTRIBUTE_ID = "id";
    private static final String XPATH_ATTRIBUTE_NAME = "name";
    private static final String XPATH_ATTRIBUTE_DESCRIPTION = "description";
    private static final String XPATH_ATTRIBUTE_DESCRIPTION_FORMAT = "description_format";
    private static final String XPATH_ATTRIBUTE_PROGRESS = "progress";
    private static final String XPATH_ATTRIBUTE_STATUS = "status";
    /**
     * The ./ prefix limits the search to direct children of the scenario node it is evaluated
     * against, so the Parameter elements of one scenario never reach another.
     */
    private static final String XPATH_NODE_PARAMETER = "./" + PREFIX_OF_NAMESPACE + ":Parameter";
    private static final String XPATH_NODE_SCORE = "./" + PREFIX_OF_NAMESPACE + ":Score";

    private static final String UTF8 = "UTF-8";

    // Benchmark status values
    public static final int BENCH_STATUS_EXPECTED = 0;     // EXPECTED
    public static final int BENCH_STATUS_UNEXPECTED = 1;   // UNEXPECTED
    public static final int BENCH_STATUS_AWAITING = 2;     // AWAITING
    public static final int BENCH_STATUS_RUNNING = 3;      // RUNNING
    public static final int BENCH_STATUS_RESERVE = 4;      // RESERVE
    public static final int BENCH_STATUS_INSTALLING = 5;   // INSTALLING
    public static final int BENCH_STATUS_STOPPING = 6;     // STOPPING
    public static final int BENCH_STATUS_STOPPED = 7;      // STOPPED
    public static final int BENCH_STATUS_ERROR = 8;        // ERROR
    /**
     * getStatusString maps each of these ten codes to its own message and every other value to a
     * shared fallback message.
     */
    public static final int BENCH_STATUS_CANCELERROR = 9;  // CANCELERROR

    // Members

    /** Scenario name.  */
    private String name;

    /** Scenario ID. */
    private String id;

    /** Description. The description is scenario specific contents. */
    private String description;

    /** Description format. */
    private String descriptionFormat;

    /** Scenario parameter list. */
    private List<Parameter> parameters;

    /** Score list. */
    private List<Score> scores;

    /** Status information. */
    private int status;

    /** Progress rate. */
    private int progress;

    // Method

    /**
     * Get name.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Set name.
     */
    public void setName( String name )
    {
        this.name = name;
    }

    /**
     * Get ID.
     */
    public String getId()
    {
        return id;
    }

    /**
     * Set ID.
     */
    public void setId( String id )
    {
        this.id = id;
    }

    /**
     * Get description.
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * Set description.
     */
    public void setDescription( String description )
    {
        this.description = description;
    }

    /**
     * Set description formatter.
     */
    public void setDescriptionFormatter( String descriptionFormat )
    {
        this.descriptionFormat = descriptionFormat;
    }

    /**
     * Get description formatter.
     */
    public String getDescriptionFormatter()
    {
        return descriptionFormat;
    }

    /**
     * Set parameters.
     */
    public void setParameters( List<Parameter> parameters )
    {
        this.parameters = parameters;
    }

    /**
     * Get parameters.
     */
    public List<Parameter> getParameters()
    {
        return parameters;
    }

    /**
     * Set scores.
     */
    public void setScores( List<Score> scores )
    {
        this.scores = scores;
    }

    /**
     * Get score list.
     */
    public List<Score> getScores()
    {
        return scores;
    }

    /**
     * Set status.
     */
    public void setStatus( int status )
    {
        this.status = status;
    }

    /**
     * Get status.
     */
    public int getStatus()
    {
        return status;
    }

    /**
     * Get status string.
     */
    public String getStatusString()
    {
        // Codes 0 to 9 return Messages.Scenario_0 to Scenario_9 in the same order; any other
        // value, such as -1 or 10, returns Messages.Scenario_10.
        switch ( status )
        {
            case BENCH_STATUS_EXPECTED:
                return Messages.Scenario_0;
            case BENCH_STATUS_UNEXPECTED:
                return Messages.Scenario_1;
            case BENCH_STATUS_AWAITING:
                return Messages.Scenario_2;
            case BENCH_STATUS_RUNNING:
                return Messages.Scenario_3;
            case BENCH_STATUS_RESERVE:
                return Messages.Scenario_4;
            case BENCH_STATUS_INSTALLING:
                return Messages.Scenario_5;
            case BENCH_STATUS_STOPPING:
                return Messages.Scenario_6;
            case BENCH_STATUS_STOPPED:
                return Messages.Scenario_7;
            case BENCH_STATUS_ERROR:
                return Messages.Scenario_8;
            case BENCH_STATUS_CANCELERROR:
                return Messages.Scenario_9;
            default:
                return Messages.Scenario_10;
        }
    }

    /**
     * Set progress.
     */
    public void setProgress( int progress )
    {
        this.progress = progress;
    }

    /**
     * Get progress.
     */
    public int getProgress()
    {
        return progress;
    }

    /**
     * Parse List(Scenario) from XML string.
     * Note : Use default namespace.
     */
    public static List<Scenario> parse( String xml )
            throws XPathExpressionException, ParserConfigurationException, SAXException, IOException
    {
        // Same as calling parse(xml, NAMESPACE_OF_GET_SCENARIO).
        return parse( xml, NAMESPACE_OF_GET_SCENARIO );
    }

    /**
     * Parse List(Scenario) from XML string.
     */
    public static List<Scenario> parse( String xml, String targetNamespace )
            throws ParserConfigurationException, SAXException, IOException, XPathExpressionException
    {
        // targetNamespace only selects the Scenario elements; their Parameter and Score children
        // are then looked up in each scenario's own namespace.
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        // Namespace awareness is required for the ns prefix to match by URI; without it no
        // Scenario elements would be selected.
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
        // Only Scenario elements in targetNamespace are selected. A document in any other
        // namespace, or in none, gives an empty list rather than an error.
        nsContext.addNamespace( PREFIX_OF_NAMESPACE, targetNamespace );
        xpath.setNamespaceContext( nsContext );

        NodeList scenarioNodes = (NodeList)xpath.evaluate( XPATH_NODE_SCENARIO, document, XPathConstants.NODESET );

        // An empty node set gives an empty list.
        return parseFromNodeList( scenarioNodes );
    }

    /**
     * Builds one Scenario per node, in document order. Attribute names are matched exactly; other
     * attributes are ignored.
     */
    public static List<Scenario> parseFromNodeList( NodeList scenarioNodes ) throws XPathExpressionException
    {
        List<Scenario> result = new ArrayList<Scenario>();

        for ( int i = 0; i < scenarioNodes.getLength(); i++ )
        {
            Node scenarioNode = scenarioNodes.item( i );
            Scenario scenario = new Scenario();

            NamedNodeMap map = scenarioNode.getAttributes();
            for ( int j = 0; j < map.getLength(); j++ )
            {
                Node node = map.item( j );
                if ( node.getNodeName().compareTo( XPATH_ATTRIBUTE_ID ) == 0 ) // Id
                {
                    scenario.setId( node.getNodeValue() );
                }
                else if ( node.getNodeName().compareTo( XPATH_ATTRIBUTE_NAME ) == 0 ) // Name
                {
                    scenario.setName( node.getNodeValue() );
                }
                else if ( node.getNodeName().compareTo( XPATH_ATTRIBUTE_DESCRIPTION ) == 0 ) // Description
                {
                    scenario.setDescription( node.getNodeValue() );
                }
                else if ( node.getNodeName().compareTo( XPATH_ATTRIBUTE_DESCRIPTION_FORMAT ) == 0 ) // DescriptionFormat
                {
                    scenario.setDescriptionFormatter( node.getNodeValue() );
                }
                else if ( node.getNodeName().compareTo( XPATH_ATTRIBUTE_PROGRESS ) == 0 ) // Progress
                {
                    // A non-numeric progress or status throws NumberFormatException and ends the
                    // whole parse. A missing attribute leaves the field at 0, so a scenario
                    // without status reads as BENCH_STATUS_EXPECTED.
                    scenario.setProgress( Integer.parseInt( node.getNodeValue() ) );
                }
                else if ( node.getNodeName().compareTo( XPATH_ATTRIBUTE_STATUS ) == 0 ) // Status
                {
                    scenario.setStatus( Integer.parseInt( node.getNodeValue() ) );
                }
            }

            // Parameter
            XPath xpath = XPathFactory.newInstance().newXPath();
            SimpleNamespaceContext nsContext = new SimpleNamespaceContext();
            // The same XPath object is used for both the Parameter and the Score queries below, so
            // both are resolved in the scenario element's namespace.
            nsContext.addNamespace( PREFIX_OF_NAMESPACE, scenarioNode.getNamespaceURI() );
            xpath.setNamespaceContext( nsContext );

            // Only the direct Parameter children of this scenario are passed on, in document
            // order.
            NodeList parameterNodes = (NodeList)xpath.evaluate( XPATH_NODE_PARAMETER, scenarioNode, XPathConstants.NODESET );
            scenario.setParameters( Parameter.parseFromNodeList( parameterNodes ) );

            // Score
            NodeList scoreNodes = (NodeList)xpath.evaluate( XPATH_NODE_SCORE, scenarioNode, XPathConstants.NODESET );
            // Score children are selected the same way as the parameters and stored on the
            // scenario.
            scenario.setScores( Score.parseFromNodeList( scoreNodes ) );

            result.add( scenario );
        }

        return result;
    }

    /**
     * Make XML string.
     */
    public String toXml()
    {
        // The declaration and the default namespace are fixed here. Parameter elements appended
        // later have no xmlns of their own and so inherit this namespace, which lets parse(String)
        // find them again.
        String scenarioFormat = "<?xml version=\"1.0\" encoding=\"utf-8\"?><Scenario xmlns=\"http://www.dependable-os.net/2011/06/ds-bench/scenario\"";

        StringBuilder sb = new StringBuilder();
        sb.append( scenarioFormat );
        // Null or empty id, name, description and format are left out. The text is escaped, so a
        // name such as A&B is written as A&amp;B.
        if ( null != getId() && 0 < getId().length() )
        {
            sb.append( String.format( " id=\"%s\"", StringEscapeUtils.escapeXml( getId() ) ) );
        }

        if ( null != getName() && 0 < getName().length() )
        {
            sb.append( String.format( " name=\"%s\"", StringEscapeUtils.escapeXml( getName() ) ) );
        }

        if ( null != getDescription() && 0 < getDescription().length() )
        {
            sb.append( String.format( " description=\"%s\"", StringEscapeUtils.escapeXml( getDescription() ) ) );
        }

        if ( null != getDescriptionFormatter() && 0 < getDescriptionFormatter().length() )
        {
            sb.append( String.format( " description_format=\"%s\"", StringEscapeUtils.escapeXml( getDescriptionFormatter() ) ) );
        }
        sb.append( ">" );

        // parameter (a scenario built with setters may have no list)
        if ( null != getParameters() )
        {
            // Parameters keep their list order, and each one writes its own open and close tags.
            for ( Parameter parameter : getParameters() )
            {
                sb.append( parameter.toXml() );
            }
        }
        // Status, progress and scores are not written, so parsing this output gives 0 for status
        // and progress and no score nodes.
        sb.append( "</Scenario>" );

        return sb.toString();
    }
}
