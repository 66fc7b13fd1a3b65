/*
 * Keeps a stack of visited screen types and switches screens with a fade. pushScreen and popScreen
 * work out the source and target, treating an empty stack as MAIN, and pass them to transition.
 * transition blocks input and fades the current stage out. It then builds the target with
 * createScreen, installs it, and sends promo events and a platform action.
 */
package unnamed;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.dradario.custoppromos.PromoConstants.DefaultEvents;
import com.dradario.metronome.Game;
import unnamed.GameScreen.ScreenType;

public final class ScreenNavigator {
    /**
     * History of screen types with the newest last; pushScreen never adds a type twice, and an
     * empty stack stands for MAIN.
     */
    public Array<GameScreen.ScreenType> screenStack = new Array<GameScreen.ScreenType>(8);
    public final Game game;

    public ScreenNavigator(Game game) {
        this.game = game;
    }

    public final void pushScreen(GameScreen.ScreenType target) {
        ScreenType from = screenStack.size > 0 ? screenStack.peek() : ScreenType.MAIN;
        // Pushing a type that is already on the stack leaves the stack unchanged but still runs
        // the transition.
        if (!screenStack.contains(target, false)) {
            screenStack.add(target);
        }
        transition(from, target, DefaultEvents.OnPushScreen);
    }

    public final void popScreen() {
        // Array.pop fails on an empty array, so this may only be called while the stack holds an
        // entry; popping the last entry returns to MAIN.
        ScreenType from = screenStack.pop();
        ScreenType to = screenStack.size > 0 ? screenStack.peek() : ScreenType.MAIN;
        transition(from, to, DefaultEvents.OnPopScreen);
    }

    private void transition(final ScreenType from, final ScreenType to,
                                   final DefaultEvents event) {
        // Discard input events during the transition
        Gdx.input.setInputProcessor(null);
        game.screenDrawEnabled = true;
        game.actionSender.sendAction(3);
        StageScreen currentScreen = game.getGameScreen();
        final Stage stage = currentScreen == null ? null : currentScreen.getStage();
        // With no current screen the method stops here, after input was cleared, and no screen is
        // created.
        if (currentScreen == null)
            return;
        // The new screen is created only after the 0.5 second fade-out finishes, inside the
        // stage's run action.
        stage.addAction(Actions.sequence(Actions.fadeOut(0.5F),
                        Actions.run(new Runnable() {
                            @Override
                            public final void run() {
                                BaseScreen screen = createScreen(to);
                                game.setScreen(screen);
                                // For example, pushing SETTINGS from MAIN sends
                                // OnScreenTransition, OnSettingsScreen and OnPushScreen. Any move
                                // to or from MORE_APPS skips the generic and push/pop events, so
                                // entering it sends only OnMoreScreen.
                                if ((isNotMoreApps(from)) && (isNotMoreApps(to))) {
                                    Game.sendPromoEvent(DefaultEvents.OnScreenTransition.obtain());
                                }
                                if (ScreenType.MAIN == to) {
                                    Game.sendPromoEvent(DefaultEvents.OnMainScreen.obtain());
                                } else if (ScreenType.MORE_APPS == to){
                                    Game.sendPromoEvent(DefaultEvents.OnMoreScreen.obtain());
                                } else if (ScreenType.SETTINGS == to) {
                                    Game.sendPromoEvent(DefaultEvents.OnSettingsScreen.obtain());
                                }

                                switch (event) {
                                    case OnPushScreen:
                                        if ((isNotMoreApps(from)) && (isNotMoreApps(to)))
                                            Game.sendPromoEvent(DefaultEvents.OnPushScreen.obtain());
                                        break;
                                    case OnPopScreen:
                                        if ((isNotMoreApps(from)) && (isNotMoreApps(to)))
                                            Game.sendPromoEvent(DefaultEvents.OnPopScreen.obtain());
                                }
                                // Sends action 22 with whether the target is MAIN and the new
                                // screen's scene offset.
                                game.actionSender.sendAction(22, to.name().equals(ScreenType.MAIN.name()),
                                        Game.getSceneOffset(screen));
                            }
                        })));
    }

    /**
     * Builds a fresh screen on every call; any ScreenType value not listed returns null.
     */
    public final BaseScreen createScreen(ScreenType next) {
        BaseScreen screen = null;
        switch (next) {
            case MAIN:
                screen = new MainScreen(game);
                break;
            case CLASSIC:
                screen = new MetronomeScreen(game);
                break;
            case SETTINGS:
                screen = new SettingsScreen(game);
                break;
            case MORE_APPS:
                screen = new MoreAppsScreen(game);
        }
        return screen;
    }

    /**
     * Lets the transition leave MORE_APPS out of the generic and push/pop promo events.
     */
    static boolean isNotMoreApps(GameScreen.ScreenType screen) {
        return GameScreen.ScreenType.MORE_APPS != screen;
    }
}
