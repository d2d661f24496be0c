// Stand-in for the SuperAwesome SDK (not on Maven Central): the kind of a creative.
package model;

public enum AdFormat {
    image, video
}
