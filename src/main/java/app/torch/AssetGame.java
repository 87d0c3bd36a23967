package app.torch;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;

//Code in here is called early in the games life cycle

public class AssetGame extends Game {

    public PlatformHost host;
    private AssetManager assetManager;
    public MainScreen mainScreen;

    public AssetGame(PlatformHost host) {
        this.host = host;
    }

    @Override
    public void dispose() {
        mainScreen.releaseResources();
    }

    @Override
    public void create() {
        assetManager = new AssetManager();
        // Both sounds are queued before MainScreen is built, because its constructor fetches them
        // by these names.
        assetManager.load("turnon.mp3", Sound.class);
        assetManager.load("turnoff.mp3", Sound.class);

        assetManager.finishLoading();

        // if all assets are loaded set the game to our main screen
        mainScreen = new MainScreen(this);
        setScreen(mainScreen);
    }

    public AssetManager getAssetManager() {
        return assetManager;
    }


}
