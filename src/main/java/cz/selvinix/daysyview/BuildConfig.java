package cz.selvinix.daysyview;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ch.valleyelectronics.daysyday";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "store";
  public static final int VERSION_CODE = 1001870;
  public static final String VERSION_NAME = "1.3.2";
}
