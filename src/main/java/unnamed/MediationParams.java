/*
 * Holds three string fields, each tagged with a server key name (label, class_name or parameter);
 * parameter starts out null.
 */
package unnamed;

import com.google.ads.mediation.MediationServerParameters;

/**
 * Mediation server parameters read by key.
 */
public final class MediationParams extends MediationServerParameters {

    @MediationServerParameters.a(a = "label", b = true)
    public String label;

    @MediationServerParameters.a(a = "class_name", b = true)
    public String className;

    @MediationServerParameters.a(a = "parameter", b = false)
    public String parameter = null;

}
