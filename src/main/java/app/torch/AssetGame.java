package app.torch;

import x1.b_2;

//Code in here is called early in the games life cycle

public class AssetGame extends t1.h_2 {

    public PlatformHost host;
    private u1.d_2 assetManager;
    public MainScreen mainScreen;

    public AssetGame(PlatformHost host) {
        this.host = host;
    }

    @Override
    public void e() {
        mainScreen.releaseResources();
    }

    @Override
    public void f() {
        assetManager = new u1.d_2();
        // Both sounds are queued before MainScreen is built, because its constructor fetches them
        // by these names.
        assetManager.c0("turnon.mp3", b_2.class);
        assetManager.c0("turnoff.mp3", b_2.class);

        assetManager.t();

        // if all assets are loaded set the game to our main screen
        mainScreen = new MainScreen(this);
        c(mainScreen);
    }

    public u1.d_2 getAssetManager() {
        return assetManager;
    }


}
