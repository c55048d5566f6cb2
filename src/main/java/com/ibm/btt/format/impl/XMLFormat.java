package com.ibm.btt.format.impl;

  public class XMLFormat extends FormatDefine {

    private static final String COPYRIGHT = "Licensed Materials - Property " +//$NON-NLS-1$
    "of Examplesoft Restricted Materials of Examplesoft 5724-H82 " + //$NON-NLS-1$
    "(C) Copyright Examplesoft 2007, 2008 All Rights Reserved. US Government Users " +//$NON-NLS-1$ 
    "Restricted Rights - Use, duplication or disclosure restricted by GSA " +//$NON-NLS-1$
    "ADP Schedule Contract with Examplesoft "; //$NON-NLS-1$
}
