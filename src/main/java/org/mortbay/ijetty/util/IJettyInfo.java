package org.mortbay.ijetty.util;

import java.io.File;

public class IJettyInfo 
{
    /**
     * Always null, and final, so it cannot be set later. init does nothing.
     */
    public static final File __JETTY_DIR = null;
    
    public static void init()
    {

    }
    
    public static final String __CONSOLE_PWD="org.mortbay.ijetty.console";
    public static final String __CONSOLE_PWD_DEFAULT="admin";
    
    /**
     * The port default is a String, not an int, so it must be parsed before use.
     */
    public static final String __PORT_DEFAULT="8080";
    
    public static final boolean __SSL_DEFAULT=false;
    
    public static final boolean __NIO_DEFAULT=true;
    
    /** String name of the etc directory in jetty home.
     */
    public static final String __ETC_DIR="etc";
    
    /** String name of the webapps directory in jetty home.
     */
    public static final String  __WEBAPP_DIR="webapps";

    
    /** String name of the tmp directory in jetty home.
     */
    public static final String  __TMP_DIR="tmp";
    
    
    /** String name of the work directory in jetty home.
     */
    public static final String  __WORK_DIR="work";
    
    /** String name of the context directory in jetty home.
     */
    public static final String  __CONTEXTS_DIR="contexts";

}
