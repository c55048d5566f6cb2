/*
 * Resolves a tag id of the form fileName###tagId by reading tagId from fileName.xml. If that file
 * cannot be opened, it reads from the file named by the operation settings' extFile entry instead.
 */
package com.ibm.btt.format.impl;

import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.OperationInitializer;
import com.ibm.btt.config.ConfigException;
import com.ibm.btt.config.InitManager;
import com.ibm.btt.config.InitUtils;
import com.ibm.btt.config.Tag;
import com.ibm.btt.config.TagNotFoundException;
import com.ibm.btt.config.TagProvider;
import com.ibm.btt.config.TagProviderException;
import com.ibm.btt.config.impl.SimpleXMLTagProvider;

import java.io.InputStream;

public class OperationSelfDefinedFormatTagProvider implements TagProvider {

    public Tag getTag(String id) throws TagNotFoundException,
            TagProviderException {
        // The separator must be present and not at the start: "op###fmt" passes, while "fmt" and
        // "###fmt" are rejected.
        if (id.indexOf("###") <= 0) {
            throw new TagProviderException(id + " is not allowed");
        }
        String[] s = id.split("###");
        String fullPath = InitManager.getFullPath(s[0] + ".xml");
        
        try {
            // Falls back to the global operation definition file if the
            // self defined file cannot be opened
            InputStream is = InitUtils.getInputStream(fullPath);
			// Opening and closing the stream only probes the file. An exception here switches
			// fullPath to the global file, while a null stream keeps the self defined path.
			if (is != null) {
				is.available();
				is.close();
			}
        } catch (Exception e) {
            try {
                fullPath = InitManager
                        .getFullPath((String) OperationInitializer.getSettings()
                                .getValueAt("extFile"));
            } catch (DSEObjectNotFoundException ex) {
                throw new TagProviderException("cannot find self defined file "
                        + "\"" + fullPath + "\"" + " or Operation Global definition file.");
            }
        }
        
        
        System.out.println(fullPath);
        
        SimpleXMLTagProvider xml = new SimpleXMLTagProvider(fullPath);
       try {
           return xml.getTag(s[1]);
       }
       catch (ConfigException e) {
           // A tag that cannot be read from the chosen file yields null rather than an exception.
           return null;
       }
    }

}
