/*
 * Draws the torch screen with scene2d and turns touches into calls on game.host, keeping the
 * on/off state both in the instance field on and in static fields that other classes read and
 * write. The constructor loads every texture, picks the viewport from the screen shape and builds
 * the sprites in the state given by static isOn. show() then adds the sprites to the stage and
 * attaches the touch listeners. Each render() frame first runs applyState(), which applies on/off
 * requests posted in static pendingState, then acts and draws. releaseResources() disposes what
 * the constructor created and is called from AssetGame.dispose().
 */
package app.torch;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FitViewport;

import com.badlogic.gdx.audio.Sound;

public class MainScreen extends BaseScreen {

    private Stage stage;
    private Image background;
    private Texture offButtonTexture;
    private Texture onButtonTexture;
    private Texture optionTexture;
    private Texture strOnTexture;

    private Texture strOffTexture;
    private Texture panelOffTexture;

    private Array<Texture> panelTextures;
    private int panelIndice;
    private Image buttonSprite;

    public boolean on = true;
    public boolean showHint;
    private Image optionSprite;
    private Image strSprite;
    private Image panelSprite;
    public static int tapCount = 0;
    public static boolean sequenceUnlocked = false;
    public static boolean touched;
    public static boolean isOn;
    public static boolean muted;
    public static int pendingState; // 1 = On, 2 = off,
    public static int savedProgress;

    private Sound turnOnSound;
    private Sound turnOffSound;

    public MainScreen(final AssetGame game) {
        super(game);

        // A screen more than twice as tall as it is wide gets the taller virtual size. For
        // example, 1080x2400 gives 2400 > 2160, so 360x780 is used, while 1080x1920 gives 1920 <
        // 2160, so 360x640 is used.
        if (game.host.getScreenHeight() > game.host.getScreenWidth() * 2) {
            stage = new Stage(new FitViewport(360, 780));
            System.out.println("///////////////////////// 360 x 780 /////////////////////////////");
        } else {
            stage = new Stage(new FitViewport(360, 640));
            System.out.println("///////////////////////// 360 x 640 /////////////////////////////");
        }

        background = new Image(new Texture("background.jpg"));
        background.setBounds(0, 0, stage.getWidth(), stage.getHeight());




        offButtonTexture = new Texture("offboton.png");
        offButtonTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        onButtonTexture = new Texture("onboton.png");
        onButtonTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        optionTexture = new Texture("btnoption.png");
        optionTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);


        strOnTexture = new Texture("btnstron.png");
        strOnTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);


        strOffTexture = new Texture("btnstroff.png");
        strOffTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        panelOffTexture = new Texture("folderstr/paneloff.png");
        panelOffTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // setSize(4) fills the Array with four null slots, so the set(index, ...) calls below stay
        // within its size.
        panelTextures = new Array<Texture>();
        panelTextures.setSize(4);


        // The loop uses the field panelIndice as its counter, so the field holds 4 afterwards, and
        // it loads folderstr/panel0.png through panel3.png.
        for (panelIndice = 0;  panelIndice < 4; panelIndice++) {

            panelTextures.set(panelIndice, new Texture("folderstr/panel" +  panelIndice + ".png"));
            panelTextures.get(panelIndice).setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        }




        // Because isOn is static, it carries the last state across screen instances, and on is
        // started to match it.
        if (isOn) {
            buttonSprite = new Image(onButtonTexture);
            on = true;
        } else {
            buttonSprite = new Image(offButtonTexture);
            on = false;
        }
       // Only a fresh start with no strobe taps and isOn set calls onFlashStart and raises
       // showHint, which releaseResources() later checks.
       if (tapCount < 1 && isOn) {
           game.host.onFlashStart();
           showHint = true;
       }
        // The button is a square half the stage width, centred. On 360x640 it is 180x180 at y =
        // 320 - 90 = 230.
        buttonSprite.setSize(stage.getWidth() / 2, stage.getWidth() / 2);
        buttonSprite.setPosition(stage.getWidth() / 2 - buttonSprite.getWidth() / 2, stage.getHeight() / 2 - buttonSprite.getHeight() / 2);


        optionSprite = new Image(optionTexture);
        optionSprite.setSize(50, 50);
        // The option button sits 50 units above the top of the main button, at y = 230 + 180 + 50
        // = 460 on 360x640.
        optionSprite.setPosition(stage.getWidth() / 2 - optionSprite.getWidth() / 2, buttonSprite.getY() + buttonSprite.getHeight() + 50);


        if (isOn) {
            strSprite = new Image(strOnTexture);
        } else {
            strSprite = new Image(strOffTexture);
        }

        // The str button is half the main button's size, 90x90, and sits 50 units below it, at y =
        // 230 - 90 - 50 = 90.
        strSprite.setSize(buttonSprite.getWidth() / 2, buttonSprite.getHeight() / 2);
        strSprite.setPosition(stage.getWidth() / 2 - strSprite.getWidth() / 2, buttonSprite.getY() - strSprite.getHeight() - 50);


        if (isOn) {
            panelSprite = new Image(panelTextures.get(0));
        } else {
            panelSprite = new Image(panelOffTexture);
        }
        // The panel is 4 units wider than the str button and sits under it, at y = 90 - 45 + 6 =
        // 51 on 360x640.
        panelSprite.setSize(strSprite.getWidth() + 4, strSprite.getHeight());
        panelSprite.setPosition((stage.getWidth() / 2 - panelSprite.getWidth() / 2 ), strSprite.getY() - strSprite.getHeight() / 2 + 6);

        // AssetManager.get needs both sounds to be loaded already, which AssetGame.create() does
        // with finishLoading() before it builds this screen.
        turnOnSound = game.getAssetManager().get("turnon.mp3");
        turnOffSound = game.getAssetManager().get("turnoff.mp3");



    }


    /**
     * Applies a state change requested through static pendingState, once per render() pass. Resetting
     * it to 0 makes each request apply only once.
     */
    private void applyState() {
        // An on request only swaps the images, re-enables the str button, resets the panel to
        // frame 0 and sets on. It does not call host or play a sound.
        if (pendingState == 1) {

            buttonSprite.setDrawable(new TextureRegionDrawable(new TextureRegion(onButtonTexture)));
            strSprite.setDrawable(new TextureRegionDrawable(new TextureRegion(strOnTexture)));
            strSprite.setTouchable(Touchable.enabled);
            panelSprite.setDrawable(new TextureRegionDrawable(new TextureRegion(panelTextures.get(0))));
            pendingState = 0;
            on = true;
        }

        // An off request also clears showHint and tapCount, so the strobe sequence starts again
        // from the first tap.
        if (pendingState == 2) {
            buttonSprite.setDrawable(new TextureRegionDrawable(new TextureRegion(offButtonTexture)));
           showHint = false;
           tapCount = 0;
            strSprite.setDrawable(new TextureRegionDrawable(new TextureRegion(strOffTexture)));
            strSprite.setTouchable(Touchable.disabled);
            panelSprite.setDrawable(new TextureRegionDrawable(new TextureRegion(panelOffTexture)));
            pendingState = 0;
            on = false;
        }
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(stage);
        // The panel frame is restored from static tapCount. A count of 0 or above 3 keeps the
        // frame chosen in the constructor.
        if (tapCount == 1) panelSprite.setDrawable(new TextureRegionDrawable(new TextureRegion(panelTextures.get(1))));
        if (tapCount == 2) panelSprite.setDrawable(new TextureRegionDrawable(new TextureRegion(panelTextures.get(2))));
        if (tapCount == 3) panelSprite.setDrawable(new TextureRegionDrawable(new TextureRegion(panelTextures.get(3))));


        // The order in which actors are added sets the draw order, so background is drawn first
        // and strSprite last, on top of the panel.
        stage.addActor(background);
        stage.addActor(optionSprite);
        stage.addActor(buttonSprite);
        stage.addActor(panelSprite);
        stage.addActor(strSprite);
        System.out.println(on);
        buttonSprite.addListener( new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {touched = true;
                if (tapCount > 0) {
                    tapCount = 0;
                    }

                // Neither branch changes on, so exactly one of them runs for each press. The flip
                // itself happens in touchUp.
                if (!on) {
                    buttonSprite.setDrawable(new TextureRegionDrawable(new TextureRegion(onButtonTexture)));
                    game.host.onFlashStart();
                    turnOnSound.play();
                    strSprite.setDrawable(new TextureRegionDrawable(new TextureRegion(strOnTexture)));
                    strSprite.setTouchable(Touchable.enabled);
                    panelSprite.setDrawable(new TextureRegionDrawable(new TextureRegion(panelTextures.get(0))));
                }
                if (on) {
                    turnOffSound.play();
                    buttonSprite.setDrawable(new TextureRegionDrawable(new TextureRegion(offButtonTexture)));
                    game.host.onFlashStop();
                    showHint = false;
                    strSprite.setDrawable(new TextureRegionDrawable(new TextureRegion(strOffTexture)));
                    strSprite.setTouchable(Touchable.disabled);
                    panelSprite.setDrawable(new TextureRegionDrawable(new TextureRegion(panelOffTexture)));

                }
            event.handle();
                // Returning true makes the stage send the matching touchUp to this listener, and
                // that is where on is flipped.
                return true;

            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                        // on is flipped on release, after touchDown has acted on the old value,
                        // and then host may show an interstitial.
                        on = !on;
                game.host.showInterstitialIfReady();
                event.handle();
            }
        });


        optionSprite.addListener( new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The submenu opens as soon as the finger goes down. touchUp below does nothing.
                game.host.openSubMenu();
              event.handle();
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

            }
        });


        strSprite.addListener( new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                    // With sequenceUnlocked set, taps 1 to 3 each call onTorchToggle and show
                    // panel frames 1 to 3. Tap 4 shows frame 0 and calls onFlashReset and then
                    // onFlashStart. tapCount keeps rising here, so every later tap repeats that
                    // last branch until the main button or an off request resets the count.
                    // Without sequenceUnlocked, each tap just calls onTorchToggle.
                    if (sequenceUnlocked) {

                        tapCount++;


                        if (tapCount == 1) {

                            game.host.onTorchToggle();
                            panelSprite.setDrawable(new TextureRegionDrawable(new TextureRegion(panelTextures.get(1))));

                        }
                        if (tapCount == 2) {

                            game.host.onTorchToggle();
                            panelSprite.setDrawable(new TextureRegionDrawable(new TextureRegion(panelTextures.get(2))));

                        }
                        if (tapCount == 3) {

                            game.host.onTorchToggle();
                            panelSprite.setDrawable(new TextureRegionDrawable(new TextureRegion(panelTextures.get(3))));

                        }
                        if (tapCount > 3) {
                            panelSprite.setDrawable(new TextureRegionDrawable(new TextureRegion(panelTextures.get(0))));
                            game.host.onFlashReset();
                            game.host.onFlashStart();

                        }

                    }else game.host.onTorchToggle() ;




                event.handle();
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {


                event.handle();
            }
        });

    }

    @Override
    public void render(float delta) {
        // The frame is cleared to opaque black before the stage draws over it.
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Pending requests are applied before act and draw, so a change posted elsewhere shows in
        // the same frame.
        applyState();
        stage.act();
        stage.draw();

    }

    @Override
    public void pause() {


            }


    @Override
    public void hide() {
        // With the input processor set to null, the stage gets no touches while another screen or
        // view is in front.
        Gdx.input.setInputProcessor(null);

    }

    public void releaseResources() {
        // Unless the hint is showing, on is put back to true before the sounds, textures and stage
        // are released.
        if (!showHint){
            on = true;
        }
        turnOnSound.dispose();
        turnOffSound.dispose();
        ((TextureRegionDrawable) background.getDrawable()).getRegion().getTexture().dispose();
        offButtonTexture.dispose();
        onButtonTexture.dispose();
        optionTexture.dispose();
        strOnTexture.dispose();
        strOffTexture.dispose();
        panelOffTexture.dispose();
        // Each of the four panel textures is disposed along with the single textures above.
        for (Texture panel : panelTextures) panel.dispose();
        // The actors are cleared from the stage before the stage itself is disposed.
        stage.getActors().clear();
        stage.dispose();
    }
}
