/*
 * Opens app assets that may be stored encrypted, choosing the path and whether to decrypt from
 * markers and a key read once from the manifest meta-data. getInstance fills the static state on
 * first use, and open then either returns the plain asset, decrypts a path already carrying the
 * markers, or wraps the file name in the markers and decrypts that. Decryption builds an AES
 * cipher from the loaded key and wraps the asset stream, so bytes are decrypted as they are read.
 * When anything fails while opening, open falls back to the plain asset at the given path.
 */
package com.cp.sdk.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.Provider;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

public class AssetsWrapper {

    /**
     * Empty prefix or suffix means no encryption is configured, and open then returns assets
     * untouched.
     */
    private static String prefix = "";
    private static String suffix = "";
    /**
     * Meta-data key names, resolved once when the class loads.
     */
    private static String META_DATA_KEY_R = StringX.getString(0);
    private static String META_DATA_KEY_K = StringX.getString(1);
    /**
     * Decryption key; it stays empty if the meta-data can't be read or is too short to trim.
     */
    private static String KEY = "";
    /**
     * Set on every getInstance call, so the latest context replaces the earlier one even though
     * the singleton is built once.
     */
    private static Context context;

    private static AssetsWrapper assetsWrapper;

    /**
     * Creates the shared instance on first call only, so the meta-data is read just once per
     * process unless it failed to give both markers.
     */
    public static AssetsWrapper getInstance(Context context){
        AssetsWrapper.context = context;
        if (assetsWrapper == null){
            assetsWrapper = new AssetsWrapper(AssetsWrapper.context);
        }
        return assetsWrapper;
    }

    private AssetsWrapper(Context context) {
        initEvn();
    }

    /**
     * Reads the markers and key from the manifest meta-data; any failure, such as absent
     * meta-data, is logged and leaves the fields at their prior values.
     */
    private void initEvn() {
        try{

            if (TextUtils.isEmpty(prefix) || TextUtils.isEmpty(suffix)){
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                String a = ai.metaData.getString(META_DATA_KEY_R);
                // The value must be exactly five characters: the first three become the prefix,
                // the last two the suffix, so "abcde" gives "abc" and "de".
                if (!TextUtils.isEmpty(a) && a.length() == 5) {
                    prefix = a.substring(0, 3);
                    suffix = a.substring(3);
                    Log.show("prefix：" + prefix + " suffix：" + suffix);
                }

                // the stored key is base64 encoded and padded with 8 characters on each side
                String k = base64ToString(ai.metaData.getString(META_DATA_KEY_K));
                // A decoded key shorter than 16 characters makes substring throw, which the catch
                // absorbs, leaving KEY unchanged.
                KEY = k.substring(8, k.length() - 8);
                Log.show("key loaded");
            }
        }catch (Throwable e){
            Log.showStackTrace(e);
        }
    }

    /**
     * Throws only if the plain fallback open also fails.
     */
    public InputStream open(String filePath) throws Throwable {
        try{
            Log.show("open before:" + filePath);
            // Without both markers no encryption is configured: the asset is plain.
            if (TextUtils.isEmpty(prefix) || TextUtils.isEmpty(suffix)) {
                return context.getAssets().open(filePath);
            }
            // Paths already carrying both markers are decrypted as given.
            if (filePath.contains(prefix) && filePath.contains(suffix)){
                Log.show("try to open source file:" + filePath);
                return decodeFileInputStream(context,filePath);
            }

            // Splits the path into its directory and file name so only the file name gets the
            // markers.
            String fileName = filePath;
            String dir = "";
            if (filePath.contains(File.separator)) {
                String[] filePaths = filePath.split(File.separator);
                if (filePaths != null && filePaths.length > 0)
                {
                    fileName = filePaths[filePaths.length - 1];
                    dir = filePath.substring(0, filePath.lastIndexOf(File.separator) + 1);
                }
            }
            // For "img/a.png" with prefix "abc" and suffix "de", dir is "img/" and the result is
            // "img/abca.pngde"; a path without a separator becomes "abca.pngde".
            String path = dir + prefix + fileName + suffix;
            Log.show("open after:" + path);
            return decodeFileInputStream(context,path);
        }catch(Throwable e){
            // Any failure, including a missing encrypted asset or a cipher that cannot be set up,
            // falls through to the unmarked path.
            e.printStackTrace();
            return context.getAssets().open(filePath);
        }
    }

    /**
     * Copies the stream fully in 4096-byte chunks; the caller keeps ownership of the stream and
     * must close it.
     */
    public static byte[] toByteArray(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
        }
        return output.toByteArray();
    }
    private static InputStream decodeFileInputStream(Context act, String filePath) throws Throwable {
        InputStream is = act.getAssets().open(filePath);
        try {
            return AES128Decode(KEY,is);
        } catch (Throwable e) {
            // open() falls back to a second stream, so this one is closed here.
            is.close();
            throw e;
        }
    }

    /**
     * Returns null for a null key; the key's UTF-8 bytes are used as raw key material.
     */
    public static InputStream AES128Decode(String key,InputStream ins) throws Throwable{
        if(key == null){
            return null;
        }
        return AES128Decode(key.getBytes("UTF-8"),ins);
    }

    /**
     * Returns null when the key or stream is null rather than throwing.
     */
    public static InputStream AES128Decode(byte[] key,InputStream ins)throws Throwable{
        if(key == null || ins== null)
            return null;
        Log.show("START Decode");
        // The key is cut or padded to 16 bytes for AES-128: a 20-byte key keeps its first 16
        // bytes, and a 10-byte key is followed by six zero bytes.
        byte[] key16 = new byte[16];
        System.arraycopy(key,0,key16,0,Math.min(key.length,16));

        SecretKeySpec secretKeySpec = new SecretKeySpec(key16, CRYPTO_PROTOCOL );
        // The transformation is AES in ECB mode with PKCS7 padding, from the named provider.
        Cipher cc = getCipher( CRYPTO_PROTOCOL + "/EC" +"B" + "/PKCS7P" + "adding",CRYPTO_PROVIDER ) ;
        cc.init( Cipher.DECRYPT_MODE, secretKeySpec );
        // Decryption happens as the caller reads, so a bad key or corrupt data surfaces during
        // reading, not here, and open's fallback does not cover it.
        return new CipherInputStream( ins, cc );

    }


    /**
     * Tries the registered Provider object first; if that lookup yields nothing or throws, it asks
     * for the provider by name, which throws when that provider is not installed.
     */
    private static Cipher getCipher( String algo, String provider ) throws Throwable  {
        Cipher res = null;
        if( !TextUtils.isEmpty(provider) )  {
            try {
                Provider prov = Security.getProvider( provider );
                if( prov!=null ) {
                    res = Cipher.getInstance( algo, prov );
                }
            } catch( Throwable e) {
            }
        }
        if( res==null ) {
            res = Cipher.getInstance( algo, provider );
        }
        return res;
    }
    private static final String CRYPTO_PROTOCOL = "AES";
    private static final String CRYPTO_PROVIDER = "BC";

    /**
     * Returns null on null input or invalid Base64; decoded bytes become text in the platform
     * default charset.
     */
    public static String base64ToString(String base64){

        try {
            return base64ToString(base64.getBytes());
        } catch (Throwable throwable) {
            return null;
        }
    }

    public static String base64ToString(byte[] bytes){
        try {
            return new String(android.util.Base64.decode(bytes,android.util.Base64.DEFAULT));
        } catch (Throwable throwable) {
            return null;
        }
    }

    /**
     * Base64.DEFAULT inserts line breaks in long output and ends with a newline; returns null on
     * null input.
     */
    public static String stringToBase64(String string){
        try {
            return android.util.Base64.encodeToString(string.getBytes(), Base64.DEFAULT);
        } catch (Throwable throwable) {
        }
        return null;
    }

}
