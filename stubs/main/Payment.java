package main;

// Stand-in for an outside piece: the SMS billing SDK (replaces the paid purchase request).
// It answers unpaid: the purchase ends and nothing is granted. Only a test sets answerPaid.
public final class Payment {
    // false: every request is answered unpaid; nothing in the program sets it
    static boolean answerPaid = false;

    static void request(int n) {
        if (answerPaid) {
            MenuState.applyStage();
        }
        MenuState.leaveStage();
    }
}
