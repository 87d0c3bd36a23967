package app.torch;

import q2.d_2;

import x1.b_2;

/**
 * Flashlight screen. The big button toggles the torch, and the strobe button steps through panel
 * frames. Static fields carry state between screen instances and from the Android side.
 */
public class MainScreen extends BaseScreen {

    private p2.h_2 stage;
    private d_2 background;
    private y1.l_2 offButtonTexture;
    private y1.l_2 onButtonTexture;
    private y1.l_2 optionTexture;
    private y1.l_2 strOnTexture;

    private y1.l_2 strOffTexture;
    private y1.l_2 panelOffTexture;

    private s2.a_2<y1.l_2> panelTextures;
    private int panelIndice;
    private d_2 buttonSprite;

    public boolean on = true;
    public boolean showHint;
    private d_2 optionSprite;
    private d_2 strSprite;
    private d_2 panelSprite;
    public static int tapCount = 0;
    public static boolean sequenceUnlocked = false;
    public static boolean touched;
    public static boolean isOn;
    public static boolean muted;
    public static int pendingState; // 1 = On, 2 = off,
    public static int savedProgress;

    private b_2 turnOnSound;
    private b_2 turnOffSound;

    public MainScreen(final AssetGame AssetGame) {
        super(AssetGame);

        // Screens taller than 2:1 get a 360×780 stage, others 360×640. For example, 1080×2340
        // gives 2340 > 2160, so 780.
        if (AssetGame.host.getScreenHeight() > AssetGame.host.getScreenWidth() * 2) {
            stage = new p2.h_2(new v2.b_2(360, 780));
            System.out.println("///////////////////////// 360 x 780 /////////////////////////////");
        } else {
            stage = new p2.h_2(new v2.b_2(360, 640));
            System.out.println("///////////////////////// 360 x 640 /////////////////////////////");
        }

        background = new d_2(new y1.l_2("background.jpg"));
        background.P(0, 0, stage.k0(), stage.i0());




        offButtonTexture = new y1.l_2("offboton.png");
        offButtonTexture.L(y1.l_2.b_2.Linear, y1.l_2.b_2.Linear);

        onButtonTexture = new y1.l_2("onboton.png");
        onButtonTexture.L(y1.l_2.b_2.Linear, y1.l_2.b_2.Linear);

        optionTexture = new y1.l_2("btnoption.png");
        optionTexture.L(y1.l_2.b_2.Linear, y1.l_2.b_2.Linear);


        strOnTexture = new y1.l_2("btnstron.png");
        strOnTexture.L(y1.l_2.b_2.Linear, y1.l_2.b_2.Linear);


        strOffTexture = new y1.l_2("btnstroff.png");
        strOffTexture.L(y1.l_2.b_2.Linear, y1.l_2.b_2.Linear);

        panelOffTexture = new y1.l_2("folderstr/paneloff.png");
        panelOffTexture.L(y1.l_2.b_2.Linear, y1.l_2.b_2.Linear);

        panelTextures = new s2.a_2<y1.l_2>();
        // Room for the four strobe frames panel0..panel3. Frame 0 is the idle "on" frame.
        panelTextures.t(4);


        for (panelIndice = 0;  panelIndice < 4; panelIndice++) {

            panelTextures.s(panelIndice, new y1.l_2("folderstr/panel" +  panelIndice + ".png"));
            panelTextures.get(panelIndice).L(y1.l_2.b_2.Linear, y1.l_2.b_2.Linear);

        }




        // The initial look follows static isOn so a newly built screen matches the torch.
        if (isOn) {
            buttonSprite = new d_2(onButtonTexture);
            on = true;
        } else {
            buttonSprite = new d_2(offButtonTexture);
            on = false;
        }
       // With the torch already on and no strobe taps counted, the flash is started and the hint
       // enabled.
       if (tapCount < 1 && isOn) {
           AssetGame.host.onFlashStart();
           showHint = true;
       }
        buttonSprite.U(stage.k0() / 2, stage.k0() / 2);
        buttonSprite.T(stage.k0() / 2 - buttonSprite.F() / 2, stage.i0() / 2 - buttonSprite.v() / 2);


        optionSprite = new d_2(optionTexture);
        optionSprite.U(50, 50);
        optionSprite.T(stage.k0() / 2 - optionSprite.F() / 2, buttonSprite.H() + buttonSprite.v() + 50);


        if (isOn) {
            strSprite = new d_2(strOnTexture);
        } else {
            strSprite = new d_2(strOffTexture);
        }

        strSprite.U(buttonSprite.F() / 2, buttonSprite.v() / 2);
        strSprite.T(stage.k0() / 2 - strSprite.F() / 2, buttonSprite.H() - strSprite.v() - 50);


        if (isOn) {
            panelSprite = new d_2(panelTextures.get(0));
        } else {
            panelSprite = new d_2(panelOffTexture);
        }
        panelSprite.U(strSprite.F() + 4, strSprite.v());
        panelSprite.T((stage.k0() / 2 - panelSprite.F() / 2 ), strSprite.H() - strSprite.v() / 2 + 6);

        turnOnSound = (b_2) AssetGame.getAssetManager().x("turnon.mp3");
        turnOffSound = (b_2) AssetGame.getAssetManager().x("turnoff.mp3");



    }


    /**
     * Applies a state change requested through static pendingState, once per e() pass. Resetting
     * it to 0 makes each request apply only once.
     */
    private void applyState() {
        if (pendingState == 1) {

            buttonSprite.c0(new r2.h_2(new z1.i_2(onButtonTexture)));
            strSprite.c0(new r2.h_2(new z1.i_2(strOnTexture)));
            strSprite.W(p2.i_2.enabled);
            panelSprite.c0(new r2.h_2(new z1.i_2(panelTextures.get(0))));
            pendingState = 0;
            on = true;
        }

        if (pendingState == 2) {
            buttonSprite.c0(new r2.h_2(new z1.i_2(offButtonTexture)));
           // Turning off also clears the strobe count, so the next sequence starts from frame 1.
           showHint = false;
           tapCount = 0;
            strSprite.c0(new r2.h_2(new z1.i_2(strOffTexture)));
            strSprite.W(p2.i_2.disabled);
            panelSprite.c0(new r2.h_2(new z1.i_2(panelOffTexture)));
            pendingState = 0;
            on = false;
        }
    }

    @Override
    public void c() {
        t1.i_2.d.a(stage);
        // Restores the strobe frame for a count of 1 to 3. For 0 or above 3, the frame chosen in
        // the constructor stays.
        if (tapCount == 1) panelSprite.c0(new r2.h_2(new z1.i_2(panelTextures.get(1))));
        if (tapCount == 2) panelSprite.c0(new r2.h_2(new z1.i_2(panelTextures.get(2))));
        if (tapCount == 3) panelSprite.c0(new r2.h_2(new z1.i_2(panelTextures.get(3))));


        stage.U(background);
        stage.U(optionSprite);
        stage.U(buttonSprite);
        stage.U(panelSprite);
        stage.U(strSprite);
        System.out.println(on);
        buttonSprite.j( new r2.b_2() {
            @Override
            public boolean i(p2.f_2 actor, float x, float y, int pointer, int button) {touched = true;
                if (tapCount > 0) {
                    tapCount = 0;
                    }

                // Both tests read the same on, which is flipped only on release below, so exactly
                // one branch runs per press.
                if (!on) {
                    buttonSprite.c0(new r2.h_2(new z1.i_2(onButtonTexture)));
                    game.host.onFlashStart();
                    turnOnSound.y();
                    strSprite.c0(new r2.h_2(new z1.i_2(strOnTexture)));
                    strSprite.W(p2.i_2.enabled);
                    panelSprite.c0(new r2.h_2(new z1.i_2(panelTextures.get(0))));
                }
                if (on) {
                    turnOffSound.y();
                    buttonSprite.c0(new r2.h_2(new z1.i_2(offButtonTexture)));
                    game.host.onFlashStop();
                    showHint = false;
                    strSprite.c0(new r2.h_2(new z1.i_2(strOffTexture)));
                    strSprite.W(p2.i_2.disabled);
                    panelSprite.c0(new r2.h_2(new z1.i_2(panelOffTexture)));

                }
            actor.f();
                return true;

            }
            @Override
            public void k(p2.f_2 actor, float x, float y, int pointer, int button) {

                        // The flip happens here, after the press handler has already acted on the
                        // old value.
                        on = !on;
                game.host.showInterstitialIfReady();
                actor.f();
            }
        });


        optionSprite.j( new r2.b_2() {
            @Override
            public boolean i(p2.f_2 actor, float x, float y, int pointer, int button) {
                game.host.openSubMenu();
              actor.f();
                return true;
            }

            @Override
            public void k(p2.f_2 actor, float x, float y, int pointer, int button) {

            }
        });


        strSprite.j( new r2.b_2() {
            @Override
            public boolean i(p2.f_2 actor, float x, float y, int pointer, int button) {

                    // With the sequence unlocked, taps 1 to 3 each toggle the torch and show
                    // panels 1 to 3. The fourth and every later tap shows panel 0 and resets and
                    // restarts the flash, until the main button clears the count.
                    if (sequenceUnlocked) {

                        tapCount++;


                        if (tapCount == 1) {

                            game.host.onTorchToggle();
                            panelSprite.c0(new r2.h_2(new z1.i_2(panelTextures.get(1))));

                        }
                        if (tapCount == 2) {

                            game.host.onTorchToggle();
                            panelSprite.c0(new r2.h_2(new z1.i_2(panelTextures.get(2))));

                        }
                        if (tapCount == 3) {

                            game.host.onTorchToggle();
                            panelSprite.c0(new r2.h_2(new z1.i_2(panelTextures.get(3))));

                        }
                        if (tapCount > 3) {
                            panelSprite.c0(new r2.h_2(new z1.i_2(panelTextures.get(0))));
                            game.host.onFlashReset();
                            game.host.onFlashStart();

                        }

                    }else game.host.onTorchToggle() ;




                actor.f();
                return true;
            }

            @Override
            public void k(p2.f_2 actor, float x, float y, int pointer, int button) {


                actor.f();
            }
        });

    }

    @Override
    public void e(float delta) {
        t1.i_2.g.d(0, 0, 0, 1);
        t1.i_2.g.b0(16384); // GL_COLOR_BUFFER_BIT
        applyState();
        stage.S();
        stage.c0();

    }

    @Override
    public void b() {


            }


    @Override
    public void f() {
        t1.i_2.d.a(null);

    }

    public void releaseResources() {
        // Unless the hint is showing, on is put back to true before the sounds and stage are
        // released.
        if (!showHint){
            on = true;
        }
        turnOnSound.e();
        turnOffSound.e();
        stage.g0().clear();
        stage.e();
    }
}
