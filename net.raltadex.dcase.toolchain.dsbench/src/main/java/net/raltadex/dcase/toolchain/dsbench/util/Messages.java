/*
 * Holds eleven DS-Bench texts, Scenario_0 to Scenario_10, as static strings that NLS fills from
 * the messages bundle of this package when the class is first loaded. The private constructor
 * keeps the class from being instantiated.
 */
package net.raltadex.dcase.toolchain.dsbench.util;

import org.eclipse.osgi.util.NLS;

/**
 * Message strings of DS-Bench.
 */
public final class Messages extends NLS
{
    private static final String BUNDLE_NAME = "net.raltadex.dcase.toolchain.dsbench.util.messages"; //$NON-NLS-1$

    public static String Scenario_0;
    public static String Scenario_1;
    public static String Scenario_2;
    public static String Scenario_3;
    public static String Scenario_4;
    public static String Scenario_5;
    public static String Scenario_6;
    public static String Scenario_7;
    public static String Scenario_8;
    public static String Scenario_9;
    public static String Scenario_10;

    static
    {
        // Binds each field to the bundle key that has the same name.
        NLS.initializeMessages( BUNDLE_NAME, Messages.class );
    }

    private Messages()
    {
    }
}
