package model;

/** The band's display language. */
public enum LanguageType {
    KOREAN,
    ENGLISH
}
