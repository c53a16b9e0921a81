/*
 * Keeps per-certificate acceptance records in a private JSON file and loads a bundled keystore
 * from the app's assets to build a CertificateTrustManager. The constructor reads the JSON file
 * once into storedJson, and isUserAccepted then looks up a certificate by its SHA-1 thumbprint
 * under the "certs" object. The keystore is loaded on the first loadBundledKeyStore call and the
 * outcome, failure included, is cached, so a config passed to setConfig only affects the keystore
 * if it is set before that call.
 */
package com.drabevan.reactor.core.internal;

import android.content.Context;
import android.content.res.AssetManager;

import com.drabevan.reactor.core.Console;
import com.drabevan.reactor.core.CoreModuleConfig;
import com.drabevan.reactor.core.ReactorController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class CertificateStore
{
    //provides a way to access the controller    
    private ReactorController controller;
    
    private KeyStore keyStore = null;
    /**
     * Set before the first load attempt so that a failed load is not retried on later calls.
     */
    private boolean keyStoreLoaded = false;
    
    private CoreModuleConfig config = new CoreModuleConfig();
    
    private HashSet<String> thumbprints = new HashSet<String>();
    
    public CertificateStore(ReactorController controller)
    {
        this.controller = controller;
        // Field initializers, including storedJson's empty object, run before this body, so a file
        // that is read successfully replaces them rather than being overwritten.
        loadStorage();
    }
    
    public JSONObject getCertsObject()
    {
        // A missing or non-object "certs" entry is replaced by a new empty object stored in
        // storedJson in memory, so callers get a non-null object.
        JSONObject object = storedJson.optJSONObject("certs");
        if(object == null)
        {
            object = new JSONObject();
            try
            {
                storedJson.put("certs", object);
            }
            catch (JSONException e)
            {
                // Not gonna happen
            }
        }
        return object;
    }
    
    private JSONObject storedJson = new JSONObject();
    
    public File getStorageFile()
    {
        File dir = controller.getContext().getDir("sslinfo", Context.MODE_PRIVATE);
        
        if( !dir.exists() )
            dir.mkdirs();
        
        return new File(dir, "sslinfo.json");
    }
    
    public void loadStorage()
    {
        File storageFile = getStorageFile();
        
        if(!storageFile.exists())
            return;
        
        try
        {
            FileInputStream fis = new FileInputStream(storageFile);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
        
            int read = 0;
            byte[] buffer = new byte[50000];
        
            // read returns -1 only at end of stream, so the loop copies the whole file in chunks
            // of up to 50000 bytes.
            while( (read = fis.read(buffer) ) >= 0 )
            {
                baos.write(buffer, 0, read);
            }
        
            fis.close();
            // A read error or malformed JSON leaves storedJson unchanged and is only logged.
            storedJson = new JSONObject( new String( baos.toByteArray(), "UTF-8") );
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Sets the CoreModuleConfig for the module. 
     * 
     * @param config
     */
    public void setConfig(CoreModuleConfig config)
    {
        this.config = config;
    }
    
    public KeyStore loadBundledKeyStore()
    {
        if(keyStore != null || keyStoreLoaded)
            return keyStore;
        
        keyStoreLoaded = true;
        
        try
        {
            AssetManager assets = controller.getContext().getAssets();
            
            // The asset name, keystore type and password come from config, with these defaults.
            String fileName = config.getProperty( "security-bundled-cert-keystore-file-name", "sslcert.bks");
            String type = config.getProperty( "security-bundled-cert-keystore-type", "BKS");
            String password = config.getProperty( "security-bundled-cert-keystore-password", "KEYSTORE_PASSWORD_PLACEHOLDER");
         
            InputStream io = assets.open(fileName);
            
            KeyStore ks = KeyStore.getInstance(type);
            ks.load(io, password.toCharArray());
            
            keyStore = ks;
        }
        catch (Exception e)
        {
            //Bundled keystore could not be loaded
            keyStore = null;
        }        
        
        return keyStore;
    }
    
    synchronized
    public CertificateTrustManager createTrustManager() throws Exception
    {
        // Synchronized so that concurrent callers do not race on the lazy keystore load; the
        // keystore passed in is null if loading failed.
        return new CertificateTrustManager(this, loadBundledKeyStore());
    }
    
    public static String getThumbprint(X509Certificate x509Certificate)
    {
        try
        {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            
            // The digest covers the certificate's DER encoding, giving 20 bytes that print as 59
            // characters of space-separated hex.
            sha1.update(x509Certificate.getEncoded());
            
            return toHexString(sha1.digest());
        }
        catch (Exception e)
        {
            Console.println("Could not get thumbprint for cert", e);
        }
        
        // On failure this fixed string is returned in place of a thumbprint, so callers receive it
        // as their lookup key.
        return "Unknown cert";
    }
    
    public static String toHexString(byte[] bytes)
    {
        char[] hexArray = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
        StringBuffer buf = new StringBuffer(bytes.length * 2);
        
        for (int i = 0; i < bytes.length; ++i) {
            if (buf.length()>0)
                buf.append(" ");
            
            // Masking before shifting avoids sign extension: byte 0xFF gives (0xF0 >> 4) = 15 and
            // 0x0F = 15, so {0x0A, 0xFF} becomes "0a ff", and an empty array gives "".
            buf.append(hexArray[(bytes[i] & 0xf0) >> 4]);
            buf.append(hexArray[bytes[i] & 0x0f]);
        }
        
        return buf.toString();
    }
    
    public boolean isUserAccepted(X509Certificate x509Certificate)
    {
        String thumbprint = getThumbprint(x509Certificate);
        
        JSONObject certsObject = getCertsObject();
        JSONObject certObject = certsObject.optJSONObject(thumbprint);
        
        if(certObject == null)
            return false;
        
        // Acceptance is read from certs.<thumbprint>.user_accepted, and an absent entry counts as
        // not accepted.
        return certObject.optBoolean("user_accepted", false);
    }
}
