// Page-side helper injected by the app (JavaScriptUtils.injectJSFile): the BSL object the page and
// the app's "BSL." tab urls call, each call handed on to window.local_telvolio_obj.
(function () {
    if (window.BSL) {
        return;
    }
    var app = window.local_telvolio_obj;
    window.BSL = {
        call: function (name) {
            var args = Array.prototype.slice.call(arguments, 1);
            if (app && typeof app[name] === 'function') {
                return app[name].apply(app, args);
            }
        }
    };
    ['share', 'qrcoder', 'login', 'pay', 'getLocation', 'netWorkState', 'getVersionName'].forEach(function (name) {
        window.BSL[name] = function () {
            return window.BSL.call.apply(null, [name].concat(Array.prototype.slice.call(arguments)));
        };
    });
}());
