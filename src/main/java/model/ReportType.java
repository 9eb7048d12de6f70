package model;

/**
 * What the report dialog sends: REPORT mails the link to the report address, ANDROID shares it.
 */
public enum ReportType {
    REPORT,
    ANDROID
}
