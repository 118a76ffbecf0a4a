// Fills the waiting-room page that com.nf4.NetfunnelWebView loads: the app calls the set*
// functions below, and the close button reports back through the "Android" bridge.
(function () {
    function text(id, value) {
        var el = document.getElementById(id);
        if (el) el.textContent = value;
    }
    window.setVWRMetrics = function (waitTime, progressRate, aheadWait, behindWait) {
        text('nf-wait-time', waitTime);
        text('nf-ahead', aheadWait);
        text('nf-behind', behindWait);
        var bar = document.getElementById('nf-progress');
        if (bar) bar.value = progressRate;
    };
    window.setCountdown = function (days, hours, minutes, seconds) {
        text('nf-countdown', days + ' ' + hours + ':' + minutes + ':' + seconds);
    };
    window.setEventTime = function (eventTime) {
        text('nf-event-time', eventTime);
    };
    window.setLiveMessage = function (message) {
        text('nf-live-message', message);
    };
    window.setVWRControlType = function (type) {
        document.documentElement.setAttribute('data-vwr-control', type);
    };
    var errorType = null;
    window.setVWRErrorType = function (type) {
        errorType = type;
        document.documentElement.setAttribute('data-vwr-error', type);
    };
    document.addEventListener('click', function (e) {
        if (!e.target || e.target.id !== 'nf-close' || !window.Android) return;
        // The anomaly page's bridge method takes no argument; the others take the cancel URL.
        if (errorType) window.Android.onCloseClicked();
        else window.Android.onCloseClicked(location.href);
    });
})();
