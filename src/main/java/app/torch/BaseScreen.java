package app.torch;

import com.badlogic.gdx.Screen;

/**
 * Pantalla base del juego: guarda el juego y deja vacíos los métodos de Screen que la pantalla no
 * escribe.
 */
public abstract class BaseScreen implements Screen {

    protected final AssetGame game;

    public BaseScreen(AssetGame game) {
        this.game = game;
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
    }
}
