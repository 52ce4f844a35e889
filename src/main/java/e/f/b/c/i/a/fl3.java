package e.f.b.c.i.a;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.List;

import javax.crypto.NoSuchPaddingException;

public final class fl3 implements il3 {
    public final sl3 cipherFactory;

    public fl3(sl3 cipherFactory) {
        this.cipherFactory = cipherFactory;
    }

    @Override
    public final Object zza(String name) throws NoSuchAlgorithmException, NoSuchPaddingException {
        // Tries the preferred providers first, then falls back to the default one.
        for (Provider provider : (List<Provider>) jl3.zzb("GmsCore_OpenSSL", "AndroidOpenSSL")) {
            try {
                return this.cipherFactory.zza(name, provider);
            } catch (Exception e) {
            }
        }
        return this.cipherFactory.zza(name, null);
    }
}
