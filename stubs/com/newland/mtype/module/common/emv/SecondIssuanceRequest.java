// Stand-in for the Newland mtype SDK (vendor library, not to be had here): the host's answer handed back to
// the card (second issuance).
package com.newland.mtype.module.common.emv;

public class SecondIssuanceRequest {

    private String authorisationResponseCode;
    private byte[] issuerAuthenticationData;
    private byte[] issuerScriptTemplate1;
    private byte[] issuerScriptTemplate2;

    public void setAuthorisationResponseCode(String code) {
        this.authorisationResponseCode = code;
    }

    public String getAuthorisationResponseCode() {
        return authorisationResponseCode;
    }

    public void setIssuerAuthenticationData(byte[] data) {
        this.issuerAuthenticationData = data;
    }

    public void setIssuerScriptTemplate1(byte[] script) {
        this.issuerScriptTemplate1 = script;
    }

    public void setIssuerScriptTemplate2(byte[] script) {
        this.issuerScriptTemplate2 = script;
    }
}
