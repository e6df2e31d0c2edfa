/*
 * Gives every loadable a name fixed by its subclass's constructor; NetBase uses it as the service
 * map key and to choose which console app to run.
 */
package edu.uw.cs.cse461.Net.Base;

/**
 * Something NetBase loads by its name: a service or a console app.
 */
public abstract class NetLoadable {
  private String mLoadableName;

  protected NetLoadable(String loadableName) {
    mLoadableName = loadableName;
  }

  public String loadableName() {
    return mLoadableName;
  }

  public static abstract class NetLoadableService extends NetLoadable {
    protected NetLoadableService(String loadableName) {
      super(loadableName);
    }
  }

  public static abstract class NetLoadableConsoleApp extends NetLoadable {
    // Nothing reads the flag yet.
    protected NetLoadableConsoleApp(String loadableName, boolean flag) {
      super(loadableName);
    }

    /**
     * NetBase.main calls this only on the app whose name matches its argument.
     */
    public abstract void run();
  }
}
