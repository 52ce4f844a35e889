// Host side, not the app: a software "AndroidKeyStore" JCA provider standing in for the device's
// hardware keystore, so androidx.security.crypto (MasterKeys, EncryptedSharedPreferences over Tink) runs
// on the JVM. It holds AES secret keys by alias in memory: KeyStore "AndroidKeyStore" and KeyGenerator
// "AES" initialised with an android KeyGenParameterSpec (alias and size read reflectively). The keys are
// plain AES keys, so Tink's Cipher "AES/GCM/NoPadding" works with any JDK provider.
// Installer is a Robolectric plugin (META-INF/services) that registers the provider before each test.
package host;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

public final class AndroidKeyStoreProvider extends Provider {
    static final Map<String, SecretKey> keys = new ConcurrentHashMap<>();
    static final Map<String, Date> created = new ConcurrentHashMap<>();

    public AndroidKeyStoreProvider() {
        super("AndroidKeyStore", "1.0", "software AndroidKeyStore (host)");
        // Only a key store and an AES key generator are registered. The platform's AndroidKeyStore
        // provider also offers RSA and EC key pair generators, HMAC key generators and its own
        // ciphers.
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", Generator.class.getName());
    }

    public static final class Installer implements TestEnvironmentLifecyclePlugin {
        @Override
        public void onSetupApplicationState() {
            if (Security.getProvider("AndroidKeyStore") == null) {
                Security.addProvider(new AndroidKeyStoreProvider());
            }
        }
    }

    public static final class Generator extends KeyGeneratorSpi {
        private String alias;
        private int size = 256;
        private SecureRandom random = new SecureRandom();

        @Override
        protected void engineInit(AlgorithmParameterSpec spec, SecureRandom random) throws InvalidAlgorithmParameterException {
            try {
                // Only alias and size are read. The spec's purposes, block modes, paddings and
                // user-authentication rules are not kept, unlike AndroidKeyStore, which refuses
                // any use the spec did not allow.
                alias = (String) spec.getClass().getMethod("getKeystoreAlias").invoke(spec);
                int specSize = (Integer) spec.getClass().getMethod("getKeySize").invoke(spec);
                size = specSize > 0 ? specSize : 256;
            } catch (ReflectiveOperationException e) {
                throw new InvalidAlgorithmParameterException("KeyGenParameterSpec required", e);
            }
            if (random != null) {
                this.random = random;
            }
        }

        @Override
        protected void engineInit(SecureRandom random) {
            throw new IllegalStateException("KeyGenParameterSpec required");
        }

        @Override
        protected void engineInit(int keysize, SecureRandom random) {
            throw new IllegalStateException("KeyGenParameterSpec required");
        }

        @Override
        protected SecretKey engineGenerateKey() {
            if (alias == null) {
                throw new IllegalStateException("not initialised");
            }
            byte[] bytes = new byte[size / 8];
            random.nextBytes(bytes);
            // These bytes come back from getEncoded(), whereas a key held by AndroidKeyStore gives
            // null there.
            SecretKey key = new SecretKeySpec(bytes, "AES");
            keys.put(alias, key);
            created.put(alias, new Date());
            return key;
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            return keys.get(alias);
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return created.get(alias);
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
            if (!(key instanceof SecretKey)) {
                throw new KeyStoreException("only secret keys are kept");
            }
            keys.put(alias, (SecretKey) key);
            created.put(alias, new Date());
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("not supported");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
            // Trusted certificates are refused, which AndroidKeyStore accepts.
            throw new KeyStoreException("not supported");
        }

        @Override
        public void engineDeleteEntry(String alias) {
            keys.remove(alias);
            created.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(keys.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return keys.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return keys.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return keys.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("AndroidKeyStore is not stored to a stream");
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }
}
