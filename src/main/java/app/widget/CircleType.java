package app.widget;

/** Line weight of a CircleAni ring: FAT (attribute value 0) or THIN (1). */
public enum CircleType {
    FAT, THIN
}
