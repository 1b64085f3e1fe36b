package me.add1.cache;

/** Auto-generated android resources placeholder */
public final class R {

  private R() { }

  public static final class string {

    /** @string/app_name */
    public static final int app_name = 2131558440;

    private string() { }
  }

}
