/*
 * Walks MSASDK's credential lifecycle on a device identity set up by SdkTestSupport. A bind
 * request yields the device public key, and a certificate for that key is imported. The SDK can
 * then name the user and sign verify data, and revoking removes the credential again. Every test
 * starts from reset singletons, and the PIN tests read and write the stored UserPin preference
 * that getInstance fills.
 */
package com.quanorex.msasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quanorex.SdkTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.security.PublicKey;
import java.security.Signature;
import java.util.Base64;

/**
 * The certificate job of the MSA SDK: a bind request for the device key, the server's
 * credential imported, then signed verify data for the user's login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MSASDKTest {
    private Application app;
    private MSASDK sdk;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SdkTestSupport.resetSingletons();
        SdkTestSupport.giveDeviceIdentity(app);
        // getInstance runs after the reset so that the SDK is built on the fresh device identity.
        sdk = MSASDK.getInstance(app);
    }

    @Test
    public void appliedCertificateSignsTheUsersVerifyData() throws Exception {
        MsaResult bind = sdk.makeUserBindRequestData();
        assertEquals(MsaError.E_OK, bind.errorId);
        // The bind data decrypts to '|'-separated fields: the device serial, then '1'.
        String[] request = SdkTestSupport.decrypt(bind.strValue).split("\\|");
        assertEquals(SdkTestSupport.deviceSerial(app), request[0]);
        assertEquals("1", request[1]);
        // bindKey takes the device public key out of the same bind data, and the signature check
        // below uses it.
        PublicKey deviceKey = SdkTestSupport.bindKey(bind.strValue);

        String cert = SdkTestSupport.certificate("zhangsan", deviceKey);
        assertEquals(MsaError.E_OK, sdk.importCredential(SdkTestSupport.credential(cert, deviceKey)).errorId);

        assertTrue(sdk.isCredentialExist());
        assertEquals("zhangsan", sdk.getUserName().strValue);
        MsaResult verify = sdk.makeUserVerifyRequestData();
        assertEquals(MsaError.E_OK, verify.errorId);
        // The verify data holds four fields: the serial, the imported certificate, base64 data and
        // a base64 SHA1withRSA signature of that data. A signature that checks out with the bound
        // key shows it was made with the device's matching private key.
        String[] parts = SdkTestSupport.decrypt(verify.strValue).split("\\|");
        assertEquals(request[0], parts[0]);
        assertEquals(cert, parts[1]);
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initVerify(deviceKey);
        signature.update(Base64.getDecoder().decode(parts[2]));
        assertTrue(signature.verify(Base64.getDecoder().decode(parts[3])));
    }

    @Test
    public void revokedCredentialLeavesNoUserAndAllowsANewBind() throws Exception {
        PublicKey deviceKey = SdkTestSupport.bindKey(sdk.makeUserBindRequestData().strValue);
        sdk.importCredential(SdkTestSupport.credential(SdkTestSupport.certificate("zhangsan", deviceKey), deviceKey));
        // While a credential exists, a new bind is refused with E_ExistCredential.
        assertEquals(MsaError.E_ExistCredential, sdk.makeUserBindRequestData().errorId);

        assertEquals(MsaError.E_OK, sdk.revokeCredential().errorId);

        assertFalse(sdk.isCredentialExist());
        assertEquals(MsaError.E_NotFoundCredential, sdk.getUserName().errorId);
        // After revoking, the same bind that was refused above succeeds.
        assertEquals(MsaError.E_OK, sdk.makeUserBindRequestData().errorId);
    }

    @Test
    public void changedPinReplacesTheDefaultOne() {
        // The PIN stored when setUp called getInstance is the old PIN that changePIN must accept.
        String defaultPin = com.quanorex.utils.SPUtil.getInstance(app).getStringItem("UserPin");

        assertTrue(sdk.changePIN(defaultPin, "135790"));

        assertTrue(sdk.verifyPin("135790"));
        assertFalse(sdk.verifyPin("1111"));
    }

    @Test
    public void firstStartsWithoutAStoredPinGiveDifferentPins() throws Exception {
        com.quanorex.utils.SPUtil sp = com.quanorex.utils.SPUtil.getInstance(app);
        String first = sp.getStringItem("UserPin");

        // Emptying the stored PIN and building the SDK again acts as a first start. The new PIN
        // must differ from the first one, so it is not a fixed value.
        sp.setStringItem("UserPin", "");
        SdkTestSupport.resetSingletons();
        MSASDK.getInstance(app);

        assertNotEquals(first, com.quanorex.utils.SPUtil.getInstance(app).getStringItem("UserPin"));
    }

}
