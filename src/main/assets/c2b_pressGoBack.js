window.BPlusC.callBack('goBack', '{"close":"true"}');
